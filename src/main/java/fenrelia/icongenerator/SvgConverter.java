package fenrelia.icongenerator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

/**
 * Renders SVG markup into a bitmap through a WebView.
 */
public class SvgConverter {
    private final WebView webView;

    public SvgConverter(WebView webView) {
        this.webView = webView;
    }

    /**
     * Loads the SVG, lays the WebView out at width x height and draws it into a new bitmap of
     * that size.
     */
    public Bitmap svgToBitmap(String svg, int width, int height) {
        webView.loadDataWithBaseURL(null, svg, "image/svg+xml", "utf-8", null);
        // EXACTLY specs plus layout give the view the requested size even when it is not attached
        // to a window. Without them it would draw at 0x0.
        webView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, width, height);
        // ARGB_8888 keeps the SVG's transparent background transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
