package fenrelia.icongenerator;

import android.graphics.Bitmap;

/**
 * What the host launcher asks a theme's icon maker for. A null icon lets the launcher fall back
 * to its own.
 */
public interface IconMakerInterface {

    Bitmap getCategoryIcon(String categoryTitle);

    /**
     * userId -1 stands for the current user. size is the edge in pixels of the square bitmap
     * returned.
     */
    Bitmap getDrawerAppIcon(String packageName, String activityName, int userId, int size);

    Bitmap getDrawerShortcutIcon(String intent, Bitmap originalIcon, int userId, int size);

    Bitmap getHomeScreenAppIcon(int gSLTheme, String packageName, String activityName, int userId, int size);

    Bitmap getHomeScreenShortcutIcon(int gSLTheme, String intentUri, Bitmap inputBitmap, int userId, int size);
}
