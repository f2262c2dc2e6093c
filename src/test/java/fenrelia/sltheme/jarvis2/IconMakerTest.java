/*
 * Tests the theme's IconMaker through the five calls of IconMakerInterface, at 96 px and with
 * userId -1. assertIcon checks the shape every icon shares: 96 x 96, an opaque centre near the
 * expected front colour, and transparent corners, with (48,10) transparent only for bubbles. The
 * home-screen calls take a theme version and are expected to return null below 7, and also for the
 * Preview activity. The last test uses a work-profile user and reads the SystemUtilities log.
 */
package fenrelia.sltheme.jarvis2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.UserInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The icons that the host launcher asks the theme for, made as the launcher asks for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconMakerTest {
    static final String PACKAGE = "fenrelia.sltheme.jarvis2", MAIN = "fenrelia.sltheme.main";
    /**
     * Expected centre colours; only red and blue are compared, within 2 each, so green is left
     * free.
     */
    static final int FRONT = 0xFFE5FFFB, BUBBLE_FRONT = 0xFFE8FEFC;

    /**
     * JUnit creates a new test instance for each test method, so no maker state carries from one
     * test to the next.
     */
    final IconMaker maker = new IconMaker();

    /** A bright disc on a transparent 96 px square, as an app's shortcut bitmap. */
    static Bitmap disc() {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        new Canvas(bitmap).drawCircle(48, 48, 40, paint);
        return bitmap;
    }

    /** Holo icons fill the canvas; bubble icons keep the shape within its middle 75%. */
    static void assertIcon(Bitmap icon, int front, boolean bubble) {
        assertEquals(96, icon.getWidth());
        assertEquals(96, icon.getHeight());
        int centre = icon.getPixel(48, 48);
        assertEquals(255, Color.alpha(centre));
        assertEquals(Color.red(front), Color.red(centre), 2);
        assertEquals(Color.blue(front), Color.blue(centre), 2);
        assertEquals(0, icon.getPixel(0, 0));
        assertEquals(0, icon.getPixel(95, 95));
        // The point (48,10) lies inside a full-canvas holo icon but outside the bubble's middle
        // 75%, which spans 12 to 84 on 96 px, so its alpha tells the two apart.
        assertEquals(bubble, Color.alpha(icon.getPixel(48, 10)) == 0);
    }

    @Test
    public void drawerAppIconIsAHoloCopyOfTheAppIcon() {
        assertIcon(maker.getDrawerAppIcon(PACKAGE, MAIN, -1, 96), FRONT, false);
    }

    @Test
    public void drawerShortcutIconIsAHoloCopyOfTheGivenBitmap() {
        assertIcon(maker.getDrawerShortcutIcon("#Intent;end", disc(), -1, 96), FRONT, false);
    }

    @Test
    public void homeScreenAppIconDefersToTheThemeElseIsABubble() {
        // Version 6 is below the threshold, and the Preview activity is left to the launcher even
        // at version 7.
        assertNull(maker.getHomeScreenAppIcon(6, PACKAGE, MAIN, -1, 96));
        assertNull(maker.getHomeScreenAppIcon(7, PACKAGE, "Preview", -1, 96));
        assertIcon(maker.getHomeScreenAppIcon(7, PACKAGE, MAIN, -1, 96), BUBBLE_FRONT, true);
    }

    @Test
    public void homeScreenShortcutIconIsABubbleFromVersion7() {
        // Shortcut bubbles also start at version 7: version 6 gives null.
        assertNull(maker.getHomeScreenShortcutIcon(6, "#Intent;end", disc(), -1, 96));
        assertIcon(maker.getHomeScreenShortcutIcon(7, "#Intent;end", disc(), -1, 96), BUBBLE_FRONT, true);
    }

    @Test
    public void categoryIconIsLeftToTheLauncher() {
        // Returning null lets the launcher fall back to its own category icon.
        assertNull(maker.getCategoryIcon("Games"));
    }

    @Test
    public void workProfileIconIsAskedOfLauncherApps() {
        Context context = myApp.getAppContext();
        shadowOf((UserManager) context.getSystemService(Context.USER_SERVICE))
                .addProfile(0, 10, "work", UserInfo.FLAG_MANAGED_PROFILE);
        // For profile user 10 and an uninstalled activity, the maker is expected to throw
        // Resources.NotFoundException and to have logged, under SystemUtilities, a throwable that
        // mentions LauncherActivityInfo.
        assertThrows(Resources.NotFoundException.class, () -> maker.getDrawerAppIcon("not.installed", "not.installed.Main", 10, 96));
        assertTrue(ShadowLog.getLogsForTag("SystemUtilities").stream().anyMatch(log ->
                String.valueOf(log.throwable).contains("LauncherActivityInfo")));
    }
}
