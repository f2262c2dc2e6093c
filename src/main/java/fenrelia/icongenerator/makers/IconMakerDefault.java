/*
 * Draws an app icon as a red circle with up to three uppercase white initials taken from the label
 * that IconData provides for a package and activity. getAppIcon is the entry point: it builds the
 * IconData, applies the requested size to the text paint and renders through make. Size and colour
 * changes update the shared paints, so they affect every later icon.
 */
package fenrelia.icongenerator.makers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.Log;

import fenrelia.icongenerator.IconData;
import fenrelia.icongenerator.IconMakerInterface;

public abstract class IconMakerDefault extends IconMakerAbs implements IconMakerInterface {
    private static final int BACKGROUND_CIRCLE = 0;
    private static final int BACKGROUND_RECTANGLE = 1;
    private static final float TEXT_FACTOR = 0.5f;
    private int backgroundMode = BACKGROUND_CIRCLE;
    private int backgroundColor = 0xFFFF0000;
    int textColor = 0xFFFFFFFF;
    /**
     * Unlike the category maker, this class applies no upper bound. The size must be positive,
     * because Bitmap.createBitmap rejects zero or negative dimensions.
     */
    int size=10;

    private Paint backgroundPaint;
    private Paint txtPaint;


    public IconMakerDefault(){
        initPaints();
    }

    protected void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(textColor);
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        // Starts at 5, half the default size of 10.
        txtPaint.setTextSize(size * TEXT_FACTOR);
    }

    @Nullable
    private Bitmap make(IconData iconData) {

        //Drawing area center point
        Point centerPoint = new Point (size/2,size/2);

        //Dealing with text
        String title = extractInitials(iconData.getLabel());
        Rect result = new Rect();
        txtPaint.getTextBounds(title, 0, title.length(), result);
        // The baseline is moved down by half the height of the glyph bounds to centre the text.
        // With size 96 and bounds 34 high, the baseline lands at 48 + 17 = 65.
        int yOffset = result.height()/2;

        //Drawing area
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(size, size, conf);
        Canvas canvas = new Canvas(bmp);

        //Drawing Background
        switch(backgroundMode){
            case BACKGROUND_CIRCLE:
                // The radius is 45 percent of the size, which leaves a margin: 43.2 pixels for
                // size 96.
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

        // A null or empty label gives an empty title, so only the circle is drawn.
        if(string==null || string.equals("")){
            return "";
        }

        String category=string.replaceAll("^[\\p{Cc}\\p{Cf}\\p{Co}\\p{Cn}\\s]", ""); //removing a leading control or whitespace character

        String[] tmp = category.split(" ");

        for(int i = 0; i < tmp.length && retVal.length() < 3; i++){
            // Double spaces give an empty word, which is skipped.
            if(!tmp[i].isEmpty()) retVal += tmp[i].charAt(0);
        }

        Log.d("initials", "\""+category+"\" -> \""+retVal+"\"");
        return retVal.toUpperCase();
    }

    public void setSize(int size) {
        // The text size is recomputed only when the size actually changes; a size of 96 gives a
        // text size of 48.
        if(size != this.size){
            this.size=size;
            txtPaint.setTextSize(this.size * TEXT_FACTOR);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if(backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
        }
    }

    public Bitmap getAppIcon(String packagename, String activityName, int userid, int size) {
        IconData ic = new IconData(packagename,activityName);
        // setSize runs before make so that the bitmap dimensions and the text size match the
        // request.
        setSize(size);
        return make(ic);
    }



}
