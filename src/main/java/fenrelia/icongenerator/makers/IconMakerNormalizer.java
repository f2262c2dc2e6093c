/*
 * Crops an icon to the bounding box of its visible pixels and scales that box to fit a square
 * output of the requested size, inset by a padding. make turns the icon's drawable into a bitmap,
 * then computeBound finds the box on a grayscale copy through findStartingPoints and checkPixel.
 * computeBound stores the box edges, the box size and the space left after padding in fields, and
 * make reads those fields to build its scale matrix. Each make overwrites that shared state, so
 * drawBound shows the box from the latest call.
 */
package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import fenrelia.icongenerator.IconData;
import fenrelia.icongenerator.IconMakerInterface;
import fenrelia.library.tool;

/**
 * Icon maker that scales an icon according to the bounds of its visible content.
 */
public abstract class IconMakerNormalizer implements IconMakerInterface {
    private static final String TAG = "IconMakerNormalizer";
    static final int TOP = 0, RIGHT = 1, BOTTOM = 2, LEFT = 3;
    private float paddingNexus6;
    private float availableSize;
    /**
     * Inclusive row and column of the outermost visible pixel on each side, indexed by TOP, RIGHT,
     * BOTTOM and LEFT; null until computeBound first runs.
     */
    private int startingPoints[];
    private int effectiveWidth;
    private int effectiveHigh;
    /**
     * Output edge length in pixels; make reads it, so it must be set before make is called, as
     * getAppIcon does.
     */
    int size;

    public IconMakerNormalizer() {
        this.paddingNexus6 = tool.dpToPx(0f);
    }

    public Bitmap getAppIcon(String packagename, String activityname, int userid, int size) {
        this.size = size;
        return make(new IconData(packagename, activityname));
    }

    /**
     * Throws when the icon data holds no drawable. One uniform factor, the smaller of the two axis
     * ratios, keeps the whole box inside availableSize: an 80x40 box with availableSize 96 gives
     * ratios 1.2 and 2.4, so the box becomes 96x48.
     */
    @Nullable
    public Bitmap make(IconData iconData) {
        Log.d(TAG, "Make icon for " + iconData.getPackageName() + " " + iconData.getActivityName());
        Drawable drawable = iconData.getIcon();
        if (drawable == null) {
            throw new RuntimeException("Icon not loaded, unable to process");
        }
        Bitmap original = drawableToBitmap(drawable);
        computeBound(original);

        Bitmap returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        float scale = Math.min(availableSize / effectiveWidth, availableSize / effectiveHigh);
        float xScale = availableSize / effectiveWidth;
        float yScale = effectiveHigh / availableSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        float newSizeWidth = effectiveWidth * scale;
        float newSizeHigh = effectiveWidth * scale;

        Log.d(TAG, "effectiveWidth: " + effectiveWidth + " effectiveHigh: " + effectiveHigh + " availableSize: " + availableSize + " scale: " + scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(original, startingPoints[LEFT], startingPoints[TOP], effectiveWidth, effectiveHigh, matrix, true);

        // The scaled content is placed at the padding offset from the top-left corner, not
        // centered, and the rest of the new ARGB_8888 bitmap stays transparent.
        canvas.drawBitmap(scaledBitmap, paddingNexus6, paddingNexus6, null);

        return returnBitmap;
    }

    /**
     * A color matrix with saturation 0 removes hue but keeps each pixel's alpha, so fully
     * transparent pixels stay 0 for checkPixel.
     */
    public Bitmap toGrayScale(Bitmap bitmap) {
        Bitmap bmpGrayScale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayScale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayScale;
    }

    private void computeBound(Bitmap original) {
        Log.d(TAG, "Requested size: " + size);
        Bitmap gray = toGrayScale(original);
        startingPoints = findStartingPoints(gray);
        // Edges are inclusive, hence the +1: LEFT 10 and RIGHT 89 give a width of 80.
        effectiveWidth = startingPoints[RIGHT] - startingPoints[LEFT] + 1;
        effectiveHigh = startingPoints[BOTTOM] - startingPoints[TOP] + 1;
        // Recomputed on every make from the current size and padding, so a padding given earlier
        // through setPadding still applies.
        availableSize = (size - paddingNexus6 * 2);
    }

    /**
     * Draws a black line across the whole bitmap at each stored edge, tool.dpToPx(1) pixels thick,
     * to show the box; it needs startingPoints from an earlier make.
     */
    public Bitmap drawBound(Bitmap bm) {
        Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        int w = bm.getWidth();
        int h = bm.getHeight();
        Rect topLine = new Rect(0, startingPoints[TOP], w, startingPoints[TOP] + tool.dpToPx(1));
        Rect leftLine = new Rect(startingPoints[LEFT], 0, startingPoints[LEFT] + tool.dpToPx(1), h);
        Rect bottomLine = new Rect(0, startingPoints[BOTTOM], w, startingPoints[BOTTOM] + tool.dpToPx(1));
        Rect rightLine = new Rect(startingPoints[RIGHT], 0, startingPoints[RIGHT] + tool.dpToPx(1), h);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawRect(topLine, paint);
        canvas.drawRect(bottomLine, paint);
        canvas.drawRect(leftLine, paint);
        canvas.drawRect(rightLine, paint);
        return mutableBitmap;
    }

    /**
     * Each side is scanned from its outer edge inward, rows for top and bottom and columns for
     * left and right, stopping at the first pixel checkPixel accepts; the bottom scan does not go
     * above the found top row. If no pixel passes, every entry stays 0 and the box shrinks to the
     * top-left pixel.
     */
    private int[] findStartingPoints(Bitmap bm) {
        int[] mPoints = new int[4];
        topSearch:
        for (int y = 0; y < bm.getHeight(); y++) {
            for (int x = 0; x < bm.getWidth(); x++) {
                int pixel = bm.getPixel(x, y);
                if (checkPixel(pixel)) {
                    mPoints[TOP] = y;
                    break topSearch;
                }
            }
        }
        bottomSearch:
        for (int y = bm.getHeight() - 1; y >= mPoints[TOP]; y--) {
            for (int x = 0; x < bm.getWidth(); x++) {
                int pixel = bm.getPixel(x, y);
                if (checkPixel(pixel)) {
                    mPoints[BOTTOM] = y;
                    break bottomSearch;
                }
            }
        }
        leftSearch:
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                int pixel = bm.getPixel(x, y);
                if (checkPixel(pixel)) {
                    mPoints[LEFT] = x;
                    break leftSearch;
                }
            }
        }
        for (int x = bm.getWidth() - 1; x > 0; x--) {
            for (int y = 0; y < bm.getHeight(); y++) {
                int pixel = bm.getPixel(x, y);
                if (checkPixel(pixel)) {
                    mPoints[RIGHT] = x;
                    return mPoints;
                }
            }
        }
        return mPoints;
    }

    /**
     * This method will check the brightness of the pixel provided
     *
     * @return true if the pixel is not transparent black and is bright enough to be considered part of the icon
     */
    private boolean checkPixel(int pixel) {
        boolean match = false;
        // Only the exact value 0 is rejected outright; any other pixel passes when its HSV value,
        // the largest of red, green and blue over 255, exceeds 0.1, so a channel of 26 passes and
        // 25 does not.
        if (pixel != 0) {
            float[] hsv = new float[3];
            Color.RGBToHSV(Color.red(pixel), Color.green(pixel), Color.blue(pixel), hsv);
            if (hsv[2] > 0.1f) {
                match = true;
            }
        }
        return match;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Other drawables are drawn into a new bitmap
     * of their intrinsic size, or 1x1 when either size is zero or negative; setBounds changes the
     * drawable's own bounds.
     */
    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setPadding(float padding) {
        // availableSize is updated at once, though computeBound recomputes it from size and this
        // padding on each make.
        this.paddingNexus6 = padding;
        this.availableSize = size - 2 * padding;
    }
}
