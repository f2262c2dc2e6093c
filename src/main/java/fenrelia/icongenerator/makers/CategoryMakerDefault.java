/*
 * Draws category icons as a red square, or a circle in circle mode, filling the bitmap, with up to
 * three uppercase white initials centred on it. The size and background colour setters keep the
 * paints in step, so the next call to make uses the new values. getCachePrefix hashes the drawing
 * settings, so icons made with different settings get different prefixes.
 */
package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;

public class CategoryMakerDefault extends CategoryMakerAbs {
    private static final int BACKGROUND_CIRCLE = 0;
    private static final int BACKGROUND_RECTANGLE = 1;
    private static final float TEXT_FACTOR = 0.5f;
    private int backgroundMode = BACKGROUND_RECTANGLE;
    private int backgroundColor = 0xFFFF0000;
    int textColor = 0xFFFFFFFF;
    private Paint backgroundPaint;
    private Paint txtPaint;


    public CategoryMakerDefault(){
        // The base constructor has already called initPaints before this class's field
        // initialisers ran. Building the paints again here means they are made with the
        // initialised colours.
        initPaints();
    }

    @Override
    protected void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(textColor);
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        // The text height is half the icon size: 256 for the default 512.
        txtPaint.setTextSize(size * TEXT_FACTOR);
    }

    @Override
    @Nullable
    public Bitmap make(String category) {

        //Drawing area center point
        Point centerPoint = new Point (size/2,size/2);

        //Dealing with text
        String title = extractInitials(category);
        Rect result = new Rect();
        txtPaint.getTextBounds(title, 0, title.length(), result);
        // drawText uses the y value as the baseline, so moving it down by half the height of the
        // glyph bounds centres the text. With size 512 and bounds 180 high, the baseline sits at
        // 256 + 90 = 346.
        int yOffset = result.height()/2;

        //Drawing area
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(size, size, conf);
        Canvas canvas = new Canvas(bmp);

        //Drawing Background
        switch(backgroundMode){
            case BACKGROUND_CIRCLE:
                canvas.drawCircle(centerPoint.x, centerPoint.x, size*0.45f, backgroundPaint);
                break;
            case BACKGROUND_RECTANGLE:
                canvas.drawRect(0, 0, size, size, backgroundPaint);
                break;

        }


        //Draw text
        canvas.drawText(title, centerPoint.x, centerPoint.y + yOffset, txtPaint);

        return bmp;
    }

    private String extractInitials(String string){
        String retVal = "";

        // category must not be null. An empty string returns at once, and make then draws only the
        // background.
        if(string.equals("")){
            return string;
        }

        String category=string.replaceAll("^[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\s]", ""); //removing a leading control or whitespace character

        String[] tmp = category.split(" ");

        // Stops after three initials: "my big fat list" gives "MBF".
        for(int i = 0; i < tmp.length && retVal.length() < 3; i++){
            // Consecutive spaces give an empty word, which is skipped. "Social Media" gives "SM".
            if(!tmp[i].isEmpty()) retVal += tmp[i].charAt(0);
        }

        Log.d("initials", "\""+category+"\" -> \""+retVal+"\"");
        return retVal.toUpperCase();
    }

    @Override
    public void setSize(int size) {
        // Skips the work when the size is unchanged. The base setter clamps to 512, so
        // setSize(600) gives a size of 512 and a text size of 256.
        if(size != this.size){
            super.setSize(size);
            txtPaint.setTextSize(this.size * TEXT_FACTOR);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if(backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
        }
    }

    @Override
    public String getCachePrefix() {
        String cache = "";
        cache += size;
        cache += backgroundMode;
        // With the defaults the hashed text is "5121-65536-1": size 512, mode 1, and the two ARGB
        // colours as signed ints.
        cache += backgroundColor;
        cache += textColor;

        return String.valueOf(cache.hashCode());
    }


}
