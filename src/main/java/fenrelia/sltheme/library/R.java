package fenrelia.sltheme.library;

public final class R {
    public static final class array {
        public static final int bubblecolors = 2131361792;
        public static final int bubblenames = 2131361794;
        public static final int bubblepaddings = 2131361796;
        public static final int bubbleresources = 2131361797;
        public static final int clockfonts = 2131361799;
        public static final int clocknames = 2131361800;
        public static final int clockpreviews = 2131361801;
        public static final int clockshadows = 2131361802;
    }
    public static final class color {
        public static final int accent_color = 2131427332;
        public static final int primary = 2131427381;
        public static final int text_button = 2131427400;
    }
    public static final class drawable {
        public static final int btn_flat_normal = 2130837602;
        public static final int btn_flat_pressed = 2130837603;
        public static final int btn_flat_selector = 2130837604;
        public static final int ic_arrow_back = 2130837671;
        public static final int preview_shadow = 2130837678;
    }
    public static final class id {
        public static final int back = 2131492974;
        public static final int buttonsPanel = 2131492977;
        public static final int getSL = 2131492978;
        public static final int preview = 2131492976;
        public static final int rateTheme = 2131492979;
        public static final int removeAfterApply = 2131492980;
        public static final int rotateWithActivity = 2131492975;
        public static final int title = 2131492931;
        public static final int wallpaper = 2131492973;
    }
    public static final class integer {
        public static final int SLtheme_version = 2131296258;
        public static final int drawer_background = 2131296266;
        public static final int min_version = 2131296273;
        public static final int searchbarDividerColor = 2131296274;
        public static final int translucentDecors = 2131296277;
    }
    public static final class layout {
        public static final int activity_no_sl = 2130903066;
    }
    public static final class string {
        public static final int app_name = 2131034137;
        public static final int applyTheme = 2131034132;
        public static final int downloadSLFree = 2131034133;
        public static final int rateUs = 2131034134;
        public static final int removeAfterApply = 2131034135;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230725;
        public static final int AppTheme = 2131230852;
        public static final int AppThemeButton = 2131230855;
    }
}
