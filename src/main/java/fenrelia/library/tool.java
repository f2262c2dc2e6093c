package fenrelia.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Small helpers on the running system: SDK level and display density.
 */
public class tool {

    public static boolean atLeast(int version) {
        if (Build.VERSION.SDK_INT >= version)
            return true;
        return false;
    }

    /**
     * @return the density of the display in dots per inch, e.g. 320 on an xhdpi screen
     */
    public static int getDpi(Context context) {
        // Reads the given context's resources, while dpToPx below reads the system ones.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * @return the given density-independent pixels in pixels of the display, rounded
     */
    public static int dpToPx(float dp) {
        // For example, 24 dp at density 2.0 gives 48 px, and 1.5 dp at density 1.0 rounds to 2 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
