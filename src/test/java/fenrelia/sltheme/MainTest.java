/*
 * Drives the theme's main activity under Robolectric. installHost registers a bare package so that
 * a host launcher counts as installed, launch builds and resumes the activity, and click presses a
 * view and returns the next activity it started, or null. The tests cover the layout in both
 * orientations, applying the theme with and without a host, rating through the market with a web
 * fallback, and the back button.
 */
package fenrelia.sltheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fenrelia.sltheme.library.R;

/** The theme screen, launched as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The theme's own package, which the apply intent and the store URIs carry.
     */
    static final String PACKAGE = "fenrelia.sltheme.jarvis2";

    static void installHost(String host) {
        PackageInfo info = new PackageInfo();
        info.packageName = host;
        // Only the package name is set, since the tests need the host only to be found by name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static main launch() {
        return Robolectric.buildActivity(main.class).setup().get();
    }

    static Intent click(main activity, int id) {
        activity.findViewById(id).performClick();
        // Gives null when the click started nothing, as when no host is installed.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithImagesButtonsAndCheckbox() {
        main activity = launch();
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.preview)).getDrawable());
        assertEquals("APPLY THEME", ((Button) activity.findViewById(R.id.getSL)).getText().toString());
        assertEquals("RATE US", ((Button) activity.findViewById(R.id.rateTheme)).getText().toString());
        // The checkbox for removing the theme's entry after applying is shown by default.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAfterApply).getVisibility());
        // Portrait, the default configuration, stacks the images vertically.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.rotateWithActivity)).getOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePutsImagesSideBySide() {
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) launch().findViewById(R.id.rotateWithActivity)).getOrientation());
    }

    @Test
    public void applyWithHostSendsThemeAndKeepsEntryUnlessTicked() {
        installHost("fenrelia.flowerfree");
        main activity = launch();
        // With a host installed, apply sends the set-theme action with this package as the
        // "package" extra, and the screen stays open.
        Intent intent = click(activity, R.id.getSL);
        assertEquals("fenrelia.smartlauncher.setGSLTHEME", intent.getAction());
        assertEquals(PACKAGE, intent.getStringExtra("package"));
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.removeAfterApply)).setChecked(true);
        // Once the box is ticked, apply also finishes the activity and disables main's component
        // in the package manager.
        assertEquals("fenrelia.smartlauncher.setGSLTHEME", click(activity, R.id.getSL).getAction());
        assertTrue(activity.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(PACKAGE, main.class.getName())));
    }

    @Test
    public void applyWithoutHostOffersTheStore() {
        main activity = launch();
        // Without a host nothing is started, and a dialog offers the download instead.
        assertNull(click(activity, R.id.getSL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.downloadSLFree),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The button's handling is expected to finish on the main looper, so the looper is idled
        // before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store link names the host package and passes this package as the referrer source,
        // URL-encoded.
        assertEquals(Uri.parse("market://details?id=fenrelia.flowerfree&referrer=utm_source%3D" + PACKAGE),
                shadowOf(activity).getNextStartedActivity().getData());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the store intent now fails and a toast is expected in its place.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Play Store not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateIsOfferedOnlyWithHostAndFallsBackToTheWeb() {
        // Without a host the rate button is hidden and takes no space.
        assertEquals(View.GONE, launch().findViewById(R.id.rateTheme).getVisibility());

        installHost("fenrelia.flowerpro");
        main activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateTheme).getVisibility());
        Intent market = click(activity, R.id.rateTheme);
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), market.getData());
        // The market intent must carry FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        // With activity checks on, only this browser resolves the web intent, so rating is
        // expected to fall back from the market URI to the web page URI.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getData(), click(activity, R.id.rateTheme).getData());
    }

    @Test
    public void backClosesTheScreen() {
        main activity = launch();
        activity.findViewById(R.id.back).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
