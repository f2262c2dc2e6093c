/*
 * Tests the theme library's icon rules with native graphics, so drawn shapes have real pixels.
 * shape draws a white square, disc or letterbox centred on a 192 px canvas. format runs the
 * Normalizer's margin scan and then detectFormat on it, and contentWidth measures the output of
 * normalize along the middle row. extractLogo and addShadow are checked by sampling single pixels.
 */
package fenrelia.library;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules that the theme's icons rest on: normalizing, logo extraction and shadows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconRulesTest {
    /**
     * The values detectFormat is expected to return for each kind of shape; LETTERBOXH matches the
     * wide, short rectangle.
     */
    static final int SQUARE = 0, CIRCLE = 1, LETTERBOXH = 2;

    /** An opaque white shape, a disc or a rectangle, centred on a transparent 192 px square. */
    static Bitmap shape(boolean disc, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        if (disc)
            canvas.drawCircle(96, 96, width / 2f, paint);
        else
            canvas.drawRect((192 - width) / 2, (192 - height) / 2, (192 + width) / 2, (192 + height) / 2, paint);
        return bitmap;
    }

    /**
     * detectFormat receives the canvas size and the margin that getMargin found, so the format is
     * judged from where the opaque content sits.
     */
    static int format(Bitmap bitmap) {
        SystemUtilities.Normalizer normalizer = new SystemUtilities.Normalizer();
        return normalizer.detectFormat(192, 192, normalizer.getMargin(bitmap));
    }

    /** Width of the opaque run across the middle row. */
    static int contentWidth(Bitmap bitmap) {
        int width = 0;
        // An alpha of 240 or more still counts near-opaque edge pixels after scaling but drops the
        // faint anti-aliased fringe.
        for (int x = 0; x < bitmap.getWidth(); x++)
            if (Color.alpha(bitmap.getPixel(x, 96)) >= 240)
                width++;
        return width;
    }

    @Test
    public void normalizerDetectsSquaresCirclesAndLetterboxes() {
        assertEquals(SQUARE, format(shape(false, 192, 192)));
        assertEquals(CIRCLE, format(shape(true, 192, 192)));
        assertEquals(LETTERBOXH, format(shape(false, 192, 96)));
    }

    @Test
    public void normalizerShrinksToTheFormatsShareAndNeverUpscales() {
        // A full square is expected to shrink to about 160 of 192 px, and a circle or letterbox to
        // about 176, each within 2 px.
        assertEquals(160, contentWidth(SystemUtilities.normalize(shape(false, 192, 192))), 2);
        assertEquals(176, contentWidth(SystemUtilities.normalize(shape(true, 192, 192))), 2);
        assertEquals(176, contentWidth(SystemUtilities.normalize(shape(false, 192, 96))), 2);
        // A 160 px square already fits the square share and a 96 px square is smaller still;
        // normalize must return each one as the same object, never upscaling.
        Bitmap alreadyNormal = shape(false, 160, 160);
        assertSame(alreadyNormal, SystemUtilities.normalize(alreadyNormal));
        Bitmap small = shape(false, 96, 96);
        assertSame(small, SystemUtilities.normalize(small));
    }

    @Test
    public void extractLogoTurnsBrightnessIntoWhiteAlpha() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // With white present, white stays opaque white and grey 128 becomes white at alpha 64.
        source.setPixel(0, 0, Color.WHITE);
        source.setPixel(1, 0, Color.rgb(128, 128, 128));
        Bitmap logo = GraphicLibrary.extractLogo(source);
        assertEquals(Color.WHITE, logo.getPixel(0, 0));
        assertEquals(64, Color.alpha(logo.getPixel(1, 0)));
        // ORing in full alpha leaves only the colour to compare: the output pixel must be white
        // whatever its alpha.
        assertEquals(Color.WHITE | 0xFF000000, logo.getPixel(1, 0) | 0xFF000000);

        // With 64 now the other pixel, alpha is expected to follow brightness relative to the
        // image: grey 128 becomes nearly opaque and grey 64 about 15.
        source.setPixel(0, 0, Color.rgb(64, 64, 64));
        logo = GraphicLibrary.extractLogo(source);
        assertEquals(255, Color.alpha(logo.getPixel(1, 0)), 3);
        assertEquals(15, Color.alpha(logo.getPixel(0, 0)), 1);
        // A null source gives null.
        assertNull(GraphicLibrary.extractLogo(null));
    }

    @Test
    public void addShadowDrawsTheShadowOffsetUnderTheSource() {
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // A red square from 10 to 40 on a transparent 60 px canvas.
        new Canvas(source).drawRect(10, 10, 40, 40, paint);
        // The blue shadow is expected below and to the right of the square: (45,45) lies outside
        // the red square yet is mostly blue, the centre stays red, and (5,5) above and left of it
        // stays clear.
        Bitmap shadowed = GraphicLibrary.addShadow(source, Color.BLUE, 2, 8, 8);
        assertEquals(Color.RED, shadowed.getPixel(25, 25));
        assertEquals(Color.BLUE, shadowed.getPixel(45, 45) | 0xFF000000);
        assertTrue(Color.alpha(shadowed.getPixel(45, 45)) > 128);
        assertEquals(0, shadowed.getPixel(5, 5));
    }
}
