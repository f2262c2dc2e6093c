/*
 * Exercises the icon-generator library under Robolectric with native graphics, so bitmaps hold
 * real pixels that can be counted and sampled. Two small subclasses make the makers instantiable,
 * and the tests then go through their inherited getAppIcon path directly. installApp puts a fake
 * app into the shadow package manager so a label and an icon can be chosen, and count and opaque
 * read the pixels of the result. The later tests check the workspace badge and user-handle lookups
 * against a shadow work profile, and the SVG test activity after Back.
 */
package fenrelia.icongenerator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import fenrelia.icongenerator.makers.CategoryMakerDefault;
import fenrelia.icongenerator.makers.IconMakerAbs;
import fenrelia.icongenerator.makers.IconMakerDefault;
import fenrelia.icongenerator.makers.IconMakerNormalizer;

/** The library's icon makers, work badge and SVG test screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconGeneratorTest {
    /**
     * PACKAGE and MAIN are resolved through the package manager without installApp being called,
     * while OTHER exists only once installApp has put it there.
     */
    static final String PACKAGE = "fenrelia.sltheme.jarvis2", MAIN = "fenrelia.sltheme.main";
    static final String OTHER = "other.app", OTHER_MAIN = "other.app.Main";
    /**
     * Opaque red in ARGB; pixel comparisons are exact, so anti-aliased edge pixels never match it.
     */
    static final int RED = 0xFFFF0000;

    /** The abstract makers as a caller hands them in: the launcher's calls are not theirs. */
    static class Initials extends IconMakerDefault {
        /**
         * Returning null keeps these launcher calls out of the way; the tests reach the maker only
         * through the inherited getAppIcon.
         */
        public Bitmap getCategoryIcon(String t) { return null; }
        public Bitmap getDrawerAppIcon(String p, String a, int u, int s) { return null; }
        public Bitmap getDrawerShortcutIcon(String i, Bitmap b, int u, int s) { return null; }
        public Bitmap getHomeScreenAppIcon(int g, String p, String a, int u, int s) { return null; }
        public Bitmap getHomeScreenShortcutIcon(int g, String i, Bitmap b, int u, int s) { return null; }
    }

    /**
     * The same stubbing for the normalizing maker, whose setPadding, drawBound and toGrayScale the
     * tests also call.
     */
    static class Normalizer extends IconMakerNormalizer {
        public Bitmap getCategoryIcon(String t) { return null; }
        public Bitmap getDrawerAppIcon(String p, String a, int u, int s) { return null; }
        public Bitmap getDrawerShortcutIcon(String i, Bitmap b, int u, int s) { return null; }
        public Bitmap getHomeScreenAppIcon(int g, String p, String a, int u, int s) { return null; }
        public Bitmap getHomeScreenShortcutIcon(int g, String i, Bitmap b, int u, int s) { return null; }
    }

    /**
     * Counts pixels whose whole ARGB value equals color, so blended or partly transparent pixels
     * are left out; a color of 0 counts fully transparent pixels.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color)
                    n++;
        return n;
    }

    /** Installs the app OTHER with one activity, OTHER_MAIN, of the given label and icon. */
    static void installApp(String label, Drawable icon) {
        // The icon field is a resource id that only the shadow knows: addDrawableResolution below
        // maps OTHER's id 1 to the given drawable, so loadIcon returns it.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = OTHER;
        activity.name = OTHER_MAIN;
        // A non-localized label is returned by loadLabel as given, spaces included, which lets
        // tests feed odd spacing.
        activity.nonLocalizedLabel = label;
        activity.icon = 1;
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        // The package and its activity share one ApplicationInfo, so setting its packageName on
        // the next line sets it for both.
        info.applicationInfo = activity.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER;
        info.activities = new ActivityInfo[]{activity};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The tests call installApp again with new labels and expect each call to replace OTHER's
        // earlier entry.
        pm.installPackage(info);
        pm.addDrawableResolution(OTHER, 1, icon);
    }

    /**
     * True only at full alpha, so anti-aliased edge pixels count as not opaque.
     */
    static boolean opaque(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y)) == 255;
    }

    @Test
    public void categoryMakerDrawsInitialsOnARedSquare() {
        CategoryMakerDefault maker = new CategoryMakerDefault();
        // The default maker gives 512 px icons: the corner is the red background, and more than a
        // thousand white pixels are the initials.
        Bitmap icon = maker.make("Social Media");
        assertEquals(512, icon.getWidth());
        assertEquals(RED, icon.getPixel(0, 0));
        assertTrue(count(icon, Color.WHITE) > 1000);
        // A requested size above 512 is expected to be capped, so 1000 still gives 512.
        maker.setSize(1000);
        assertEquals(512, maker.make("Games").getWidth());
        maker.setSize(64);
        // An empty title draws no text, so all 64 x 64 = 4096 pixels stay red.
        icon = maker.make("");
        assertEquals(64, icon.getHeight());
        assertEquals(64 * 64, count(icon, RED));

        // The cache prefix must change with the background colour, or icons cached in the old
        // colour would be served under the new one.
        String prefix = maker.getCachePrefix();
        maker.setBackgroundColor(Color.BLUE);
        assertNotEquals(prefix, maker.getCachePrefix());
        assertEquals(Color.BLUE, maker.make("Games").getPixel(0, 0));
        // Leading and repeated spaces must not change the initials, so both titles render to
        // identical bitmaps.
        assertTrue(maker.make("  Social  Media").sameAs(maker.make("Social Media")));
    }

    @Test
    public void initialsMakerDrawsTheLabelsInitialsOnARedCircle() {
        // userId -1 stands for the current user throughout. The corner (0,0) is transparent
        // because the red shape is a circle, while (32,5), just inside its top edge, is red.
        Bitmap icon = new Initials().getAppIcon(PACKAGE, MAIN, -1, 64);
        assertEquals(64, icon.getWidth());
        assertEquals(0, icon.getPixel(0, 0));
        assertEquals(RED, icon.getPixel(32, 5));
        assertTrue(count(icon, Color.WHITE) > 50);

        // An uninstalled activity has no label, which gives the red circle with no text at all.
        icon = new Initials().getAppIcon("not.installed", "not.installed.Main", -1, 64);
        assertEquals(RED, icon.getPixel(32, 32));
        assertEquals(0, count(icon, Color.WHITE));

        // The same app is installed again with a doubled space between the words; the initials,
        // and so the bitmaps, must come out identical.
        installApp("Social Media", new ColorDrawable(Color.RED));
        icon = new Initials().getAppIcon(OTHER, OTHER_MAIN, -1, 64);
        installApp("Social  Media", new ColorDrawable(Color.RED));
        assertTrue(icon.sameAs(new Initials().getAppIcon(OTHER, OTHER_MAIN, -1, 64)));
        // A label of only a space draws no white text.
        installApp(" ", new ColorDrawable(Color.RED));
        assertEquals(0, count(new Initials().getAppIcon(OTHER, OTHER_MAIN, -1, 64), Color.WHITE));
    }

    @Test
    public void normalizerScalesTheIconsContentToFill() {
        // At 48 px the bundled icon's content is expected to reach the top edge, the right edge
        // and the centre, while the corner stays transparent.
        Bitmap small = new Normalizer().getAppIcon(PACKAGE, MAIN, -1, 48);
        assertEquals(48, small.getWidth());
        assertTrue(opaque(small, 24, 1) && opaque(small, 46, 24) && opaque(small, 24, 24));
        assertEquals(0, small.getPixel(0, 0));

        Normalizer maker = new Normalizer();
        Bitmap large = maker.getAppIcon(PACKAGE, MAIN, -1, 200);
        assertTrue(opaque(large, 100, 2) && opaque(large, 2, 100) && opaque(large, 197, 100));
        // With 20 px of padding on a 200 px icon, the row at y 10 inside the padding is clear, and
        // the content still covers y 25 to y 175.
        maker.setPadding(20);
        large = maker.getAppIcon(PACKAGE, MAIN, -1, 200);
        assertTrue(!opaque(large, 100, 10) && opaque(large, 100, 25) && opaque(large, 100, 175));

        // drawBound is expected to outline the content's bounding box in black: (8,2) and (90,87)
        // lie on the box, the centre does not.
        Bitmap original = IconMakerNormalizer.drawableToBitmap(new IconData(PACKAGE, MAIN).getIcon());
        Bitmap bounds = maker.drawBound(original);
        assertEquals(Color.BLACK, bounds.getPixel(8, 2));
        assertEquals(Color.BLACK, bounds.getPixel(90, 87));
        assertNotEquals(Color.BLACK, bounds.getPixel(48, 48));

        // Unlike the initials maker, the normalizer has nothing to fall back on for an uninstalled
        // app, and getAppIcon is expected to throw.
        assertThrows(RuntimeException.class, () -> maker.getAppIcon("not.installed", "not.installed.Main", -1, 48));
    }

    @Test
    public void normalizerKeepsBlankAndOneRowIcons() {
        // An all-transparent 96 px icon has no content box, and the result must stay blank: every
        // one of the 48 x 48 pixels equals 0.
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        installApp("Blank", new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        assertEquals(48 * 48, count(new Normalizer().getAppIcon(OTHER, OTHER_MAIN, -1, 48), 0));
        // One white row from x 10 to 85 gives content a single pixel high; the result must keep it
        // one row high at the top, set at y 0 in the centre column and empty at y 1.
        for (int x = 10; x < 86; x++)
            icon.setPixel(x, 40, Color.WHITE);
        Bitmap line = new Normalizer().getAppIcon(OTHER, OTHER_MAIN, -1, 48);
        assertTrue(line.getPixel(24, 0) != 0 && line.getPixel(24, 1) == 0);
    }

    @Test
    public void normalizerHelpers() {
        Normalizer maker = new Normalizer();
        Bitmap original = IconMakerNormalizer.drawableToBitmap(new IconData(PACKAGE, MAIN).getIcon());
        // toGrayScale is expected to make red, green and blue equal at the centre without turning
        // it black.
        int gray = maker.toGrayScale(original).getPixel(48, 48);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray) && Color.red(gray) > 0);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), original);
        // For a BitmapDrawable the very same bitmap object comes back, not a copy.
        assertSame(original, IconMakerNormalizer.drawableToBitmap(drawable));
        // A ColorDrawable has no intrinsic size (it reports -1), so the conversion is expected to
        // fall back to a 1 px bitmap.
        assertEquals(1, IconMakerNormalizer.drawableToBitmap(new ColorDrawable(Color.RED)).getWidth());
    }

    @Test
    public void workspaceBadgeOnlyForTheDevicesProfiles() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers user 10 as a managed work profile of user 0 on the shadow UserManager.
        shadowOf((UserManager) context.getSystemService(Context.USER_SERVICE))
                .addProfile(0, 10, "work", UserInfo.FLAG_MANAGED_PROFILE);
        Bitmap icon = new Initials().getAppIcon(PACKAGE, MAIN, -1, 64);
        // No badge is made for -1, the current user, or for 99, which is no known profile; for
        // profile 10 the badged icon keeps its 64 px size.
        assertNull(IconMakerAbs.applyWorkspaceBadge(context, icon, -1));
        assertNull(IconMakerAbs.applyWorkspaceBadge(context, icon, 99));
        assertEquals(64, IconMakerAbs.applyWorkspaceBadge(context, icon, 10).getWidth());
        // resolveUserHandle maps -1 to the calling process's own user and any unknown id to null.
        assertEquals(UserHandle.of(10), IconMakerAbs.resolveUserHandle(context, 10));
        assertEquals(Process.myUserHandle(), IconMakerAbs.resolveUserHandle(context, -1));
        assertNull(IconMakerAbs.resolveUserHandle(context, 99));
    }

    @Test
    public void svgTesterShowsTheConvertedSvgOnBack() {
        // setup() takes the activity through create, start and resume. Back is then expected to
        // load SVG markup containing a circle into the WebView and to show a 200 x 200 bitmap made
        // from it.
        SvgTester activity = Robolectric.buildActivity(SvgTester.class).setup().get();
        activity.onBackPressed();
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<circle"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.display)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }
}
