package fenrelia.library;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

public class GraphicLibrary {
    /**
     * Return a new bitmap with a shadow of the given color drawn under the source bitmap
     *
     * @param src         A BMP with an alpha channel
     * @param shadowColor The required color of the shadow to add
     * @param radius      The gaussian blur radius of the shadow
     * @param xOffset     The x position of the shadow
     * @param yOffset     The y position of the shadow
     * @return The new bitmap
     */
    public static Bitmap addShadow(Bitmap src, int shadowColor, int radius, int xOffset, int yOffset) {
        // The blurred alpha map spreads beyond the source by the blur radius, so the drawing
        // position is shifted back by the radius.
        int adjustedxOffset = xOffset - radius;
        int adjustedyOffset = yOffset - radius;

        //The BMP to return
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        //The canvas on which we'll draw our results
        Canvas canvas = new Canvas(bmOut);
        //Cleaning the canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //The paint for the gaussian blur
        Paint ptBlur = new Paint();
        //Set the blur mask filter with the requested radius
        ptBlur.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        //We make an alpha map: We remove all the colours and save just the opacity as a new independent Bitmap
        Bitmap bmAlpha = src.extractAlpha(ptBlur, new int[]{adjustedxOffset, adjustedyOffset});

        //Color to be put into the opacity map
        Paint ptAlphaColor = new Paint();
        ptAlphaColor.setColor(shadowColor);

        //Draw the alpha map on the canvas
        canvas.drawBitmap(bmAlpha, adjustedxOffset, adjustedyOffset, ptAlphaColor);

        //Recycle the alpha map - No longer needed
        bmAlpha.recycle();

        //Now we redraw the source bitmap, too
        canvas.drawBitmap(src, 0, 0, null);

        return bmOut;
    }

    /**
     * Builds a white mask whose alpha comes from each pixel's brightness times its alpha, squared
     * twice to darken mid-tones. Grey 128, fully opaque: 128²/255 ≈ 64.3, then 64.3²/255 ≈ 16.2,
     * then times 4 gives alpha 64. Opaque white stays at 255.
     */
    public static Bitmap extractLogo(Bitmap src) {
        Bitmap newbitmap = null;
        // A null source gives null.
        if (src == null)
            return newbitmap;
        newbitmap = src.copy(src.getConfig(), true);
        int[] colors = new int[newbitmap.getHeight() * newbitmap.getWidth()];
        src.getPixels(colors, 0, src.getWidth(),
                0, 0, src.getWidth(), src.getHeight());

        float maxalpha = 0.0f;
        long startime = System.currentTimeMillis();
        for (int i = 0; i < colors.length; i++) {
            int currentPixel = colors[i];
            // The sum is divided as an int before conversion, so the fractional part of the
            // average is dropped.
            float mapRgb = (Color.blue(currentPixel) + Color.red(currentPixel) +
                    Color.green(currentPixel)) / 3;
            float alpha = Color.alpha(currentPixel);
            alpha = alpha/255.0f;
            float newalpha = mapRgb*alpha;
            newalpha = newalpha*newalpha /255.0f;
            newalpha = newalpha*newalpha /255.0f;
            newalpha = Math.min(255.0f, newalpha *4.0f);

            if (newalpha> maxalpha)
                maxalpha = newalpha;

            colors[i] = Color.argb((int) newalpha, 255, 255, 255);
        }
        Log.i("Time", "timer: " + (System.currentTimeMillis() - startime));

        // When even the brightest result is below 240, alphas are stretched so the brightest
        // becomes 255.
        if (maxalpha <240) {
            for (int i = 0; i < colors.length; i++) {
                int currentPixel = colors[i];
                int currentPixelAlpha = Color.alpha(currentPixel);
                currentPixel = Color.argb((int)((currentPixelAlpha /maxalpha)* 255f), 255, 255, 255);
                colors[i] = currentPixel;
            }
        }

        // The row stride is the source width, which matches the copy because copy keeps the
        // dimensions.
        newbitmap.setPixels(colors,0,src.getWidth(),0,0,src.getWidth(),src.getHeight());
        Log.i("Time", "timer: " + (System.currentTimeMillis() - startime));
        return newbitmap;
    }
}
