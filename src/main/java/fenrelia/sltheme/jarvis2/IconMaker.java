/*
 * Builds themed icon bitmaps for a launcher. Drawer app and shortcut icons get a flat holo look.
 * Home-screen icons get a bubble holo look, unless the theme ships its own drawable, which is
 * signalled by returning null. Both effects pass the source through normalize and extractLogo,
 * draw it on a square transparent canvas, keep only its alpha mask, then repaint that mask as
 * side-shifted shadow copies under a solid front copy. App icons come from
 * SystemUtilities.getDefaultIcon using the context held by myApp, so that Application must exist
 * first.
 */
package fenrelia.sltheme.jarvis2;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;

import fenrelia.icongenerator.IconMakerInterface;
import fenrelia.library.GraphicLibrary;
import fenrelia.library.SystemUtilities;
import fenrelia.library.tool;

import java.util.Locale;

public class IconMaker implements IconMakerInterface {

    private static final String TAG = "IconMaker";

    // Feel free to change the colors!
    private static int holo_color = 0x882EAAB0;
    /**
     * Drawer colors in ARGB: front_color fills the logo shape, and holo_color, with alpha 0x88,
     * tints the shadow copies behind it.
     */
    private static int front_color = 0xFFE5FFFB;

    /**
     * Home-screen counterparts used by the bubble effect; unlike the drawer colors these are
     * per-instance fields.
     */
    int homescreencoloricon = 0xFFE8FEFC;
    int homescreencolorholo = 0xFF40AFB8;

    /***************************************************************************/

    /**
     * There's nothing to change here
     */
    @Override
    public Bitmap getCategoryIcon(String categoryTitle) {
        return null;
    }

    /**
     * There's nothing to change here
     */
    @Override
    public Bitmap getDrawerAppIcon(String packageName, String activityName, int userId, int size) {
        Log.v(TAG, "requiring icon for " + new ComponentName(packageName, activityName).toString());
        // The result is cast to BitmapDrawable, so the icon must be bitmap-backed; its bitmap is
        // then redrawn by applyHoloEffect onto a size by size canvas.
        Drawable originalicon = SystemUtilities.getDefaultIcon(myApp.getAppContext(), packageName, activityName, userId,
                2);
        return applyHoloEffect(((BitmapDrawable) originalicon).getBitmap(), front_color, holo_color, size);
    }

    /**
     * There's nothing to change here
     */
    @Override
    public Bitmap getDrawerShortcutIcon(@NonNull String intent, @NonNull Bitmap originaicon, int userId, int size) {
        Log.v(TAG, "requiring icon for " + intent);
        // todo: make it different
        return applyHoloEffect(originaicon, front_color, holo_color, size);
    }

    @Override
    public Bitmap getHomeScreenAppIcon(@NonNull int gSLTheme, @NonNull String packageName, @NonNull String activityName, int userId, int size) {
        // Null tells the caller to use the theme's own drawable; themeHasSpecificIcon is true for
        // every theme version below 7 and, from 7 on, only when a drawable named after the
        // activity exists.
        if (themeHasSpecificIcon(gSLTheme, activityName)) {
            // We return null. System will automatically search for a matching drawable
            return null;
        } else {
            // We make a holo icon
            Drawable originalicon = SystemUtilities.getDefaultIcon(myApp.getAppContext(), packageName, activityName, userId, 2);
            return applyBubbleHoloEffect(((BitmapDrawable) originalicon).getBitmap(), homescreencoloricon, homescreencolorholo, size);
        }
    }

    @Override
    public Bitmap getHomeScreenShortcutIcon(@NonNull int gSLTheme, @NonNull String intentUri, @NonNull Bitmap inputBitmap, int userId, int size) {
        // Shortcuts pass a null activity name, so below theme version 7 they always get null and
        // from 7 on always get the bubble icon.
        if (themeHasSpecificIcon(gSLTheme, null)) {
            // We return null. System will automatically search for a matching drawable
            return null;
        } else {
            // We make a holo icon
            return applyBubbleHoloEffect(inputBitmap, homescreencoloricon, homescreencolorholo, size);
        }
    }

    /**
     * @param activityName can be null only if gSLTheme < 7
     */
    public static boolean themeHasSpecificIcon(int gSLTheme, String activityName) {
        if (gSLTheme >= 7) {
            if (activityName == null)
                return false;

            // Builds the resource name by lowercasing with the default locale and turning '-', '.'
            // and '$' into '_', e.g. "com.example.Main$Tab" becomes "com_example_main_tab";
            // getIdentifier returns 0 when no such drawable exists in this package.
            int resource_id = myApp.getAppContext().getResources().getIdentifier(
                    activityName
                            .toLowerCase(Locale.getDefault())
                            .replace("-", "_")
                            .replace(".", "_")
                            .replace("$", "_"),
                    "drawable",
                    myApp.getAppContext().getPackageName());

            return resource_id != 0;
        }

        return true;
    }


    /**
     * There's nothing to change here
     */
    public Bitmap applyHoloEffect(Bitmap b, int maincolor, int shadowcolor, int canvassize) {
        b = GraphicLibrary.extractLogo(SystemUtilities.normalize(b));
        Bitmap bmOut = Bitmap.createBitmap(canvassize, canvassize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmOut);

        int picturewidth, pictureheight;
        // The longer side fills the canvas and the aspect ratio is kept, e.g. a 100x50 logo on a
        // 96 canvas gives 96x48, centred in Rect(0, 24, 96, 72).
        float maxSide = Math.max(b.getWidth(), b.getHeight());

        picturewidth = (int) (1f * canvassize * (b.getWidth() / maxSide));
        pictureheight = (int) (1f * canvassize * (b.getHeight() / maxSide));

        Rect targetRect = new Rect(
                (canvassize - picturewidth) / 2,
                (canvassize - pictureheight) / 2,
                canvassize - (canvassize - picturewidth) / 2,
                canvassize - (canvassize - pictureheight) / 2
        );


        Paint p = new Paint();
        p.setFilterBitmap(true);
        p.setAntiAlias(true);
        p.setDither(true);

        c.drawBitmap(b, null, targetRect, p);
        c.save();

        Bitmap fragment;
        // extractAlpha keeps only the logo's transparency, so each later draw paints that shape in
        // the paint's color.
        fragment = bmOut.extractAlpha();
        // Radius is canvassize/24 in integer math, e.g. 4 for a 96 canvas; SOLID keeps the shape
        // opaque and adds a blurred halo outside it.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(canvassize * 1 / 24, BlurMaskFilter.Blur.SOLID);
        Paint paint = new Paint();
        paint.setMaskFilter(blurMaskFilter);
        paint.setColor(shadowcolor);
        // Clearing removes the colored logo so only the tinted mask copies remain in the output.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Copies shifted right and left by tool.dpToPx(2) form the holo fringe; the main color is
        // drawn last at the origin so it sits on top.
        c.drawBitmap(fragment, tool.dpToPx(2), 0.0F, paint);
        c.drawBitmap(fragment, -tool.dpToPx(2), 0.0F, paint);
        paint.setMaskFilter(null);
        paint.setColor(maincolor);
        c.drawBitmap(fragment, 0.0F, 0.0F, paint);
        return bmOut;
    }

    /**
     * There's nothing to change here
     */
    public Bitmap applyBubbleHoloEffect(Bitmap b, int maincolor, int shadowcolor, int canvassize) {
        b = GraphicLibrary.extractLogo(SystemUtilities.normalize(b));
        Bitmap bmOut = Bitmap.createBitmap(canvassize, canvassize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmOut);

        int picturesize;

        // The logo fills a fixed 3/4 square whatever its aspect ratio, e.g. a 96 canvas gives 72,
        // margin 12, Rect(12, 12, 84, 84).
        picturesize = (int) (0.75f * canvassize);

        Rect targetRect = new Rect(
                (canvassize - picturesize) / 2,
                (canvassize - picturesize) / 2,
                canvassize - (canvassize - picturesize) / 2,
                canvassize - (canvassize - picturesize) / 2
        );


        Paint p = new Paint();
        p.setFilterBitmap(true);
        p.setAntiAlias(true);
        p.setDither(true);

        c.drawBitmap(b, null, targetRect, p);
        c.save();

        Bitmap fragment;
        fragment = bmOut.extractAlpha();
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(canvassize * 1 / 24, BlurMaskFilter.Blur.SOLID);
        Paint paint = new Paint();
        // This paint carries no mask filter, so the shadow copies at plus and minus tool.dpToPx(3)
        // keep sharp edges.
        paint.setColor(shadowcolor);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        c.drawBitmap(fragment, tool.dpToPx(3), 0.0F, paint);

        c.drawBitmap(fragment, tool.dpToPx(3), 0.0F, paint);
        c.drawBitmap(fragment, -tool.dpToPx(3), 0.0F, paint);
        c.drawBitmap(fragment, -tool.dpToPx(3), 0.0F, paint);
        paint.setMaskFilter(null);
        paint.setColor(maincolor);
        // The front copy at the origin covers the middle of the shadow copies, leaving them
        // visible only as left and right fringes.
        c.drawBitmap(fragment, 0.0F, 0.0F, paint);
        return bmOut;

    }
}
