/*
 * Test screen that reads test.svg from the app's assets and hands the text to an SvgConverter
 * built on the layout's WebView. It shows the returned 200 by 200 bitmap in an ImageView. onCreate
 * must run first to create the converter, and each back press then repeats the load and the
 * conversion.
 */
package fenrelia.icongenerator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SvgTester extends Activity {
    private static final String TAG = "SVGTester";
    private ImageView display;
    private SvgConverter svgConverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svgtester);
        display = findViewById(R.id.display);
        WebView webView = findViewById(R.id.webview);
        svgConverter = new SvgConverter(webView);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Clearing first means a null result leaves the view empty instead of showing the previous
        // bitmap. The default back handling is not called, so the activity stays open.
        display.setImageBitmap(null);
        String content = openSvg("test.svg");

        Log.d(TAG, "svgToBitmap");
        Bitmap bitmap = svgConverter.svgToBitmap(content, 200, 200);
        if (bitmap != null) {
            display.setImageBitmap(bitmap);
        } else {
            Log.d(TAG, "bitmap is null");
        }
    }

    private String openSvg(String filename) {
        String content = "";
        try {
            InputStream is = getAssets().open(filename);
            BufferedReader buffered = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String s;
            // readLine drops line terminators, so lines are joined with no separator. On an
            // IOException the method returns the empty string.
            while ((s = buffered.readLine()) != null)
                sb.append(s);
            buffered.close();

            content = sb.toString();

            return content;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }
}
