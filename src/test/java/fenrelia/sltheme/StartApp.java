package fenrelia.sltheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import fenrelia.icongenerator.IconMakerInterface;
import fenrelia.icongenerator.R;
import fenrelia.icongenerator.SvgTester;
import fenrelia.icongenerator.config.AbstractConfig;
import fenrelia.icongenerator.config.AppConfig;
import fenrelia.icongenerator.makers.CategoryMakerDefault;

/**
 * Starts the app as Android would, under Robolectric, on a phone with a host launcher installed:
 * `mvn -q test -Dtest=StartApp`. Not a test: it prints what each screen shows and saves pictures
 * under target/. It also stands in for the host launcher, another program, in its one part here:
 * loading the theme's IconMaker and asking it for icons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PackageInfo host = new PackageInfo();
        host.packageName = "fenrelia.flowerfree";
        // With a host installed, the apply and rate buttons behave as they would next to the
        // launcher.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);

        // The theme screen
        main theme = Robolectric.buildActivity(main.class).setup().get();
        show(theme.getWindow().getDecorView(), "");
        save(screenshot(theme), "target/main.png");

        // The host launcher loads <package>.IconMaker from the theme and asks it for icons
        String pkg = theme.getPackageName(), activity = main.class.getName();
        // The launcher finds the maker as package + ".IconMaker" with a no-argument constructor.
        // Renaming the class or dropping that constructor breaks loading.
        IconMakerInterface icons = (IconMakerInterface) Class.forName(pkg + ".IconMaker").getDeclaredConstructor().newInstance();
        Bitmap appIcon = icons.getDrawerAppIcon(pkg, activity, -1, 192);
        save(appIcon, "target/icon-drawer-app.png");
        // The screenshot serves as an arbitrary shortcut bitmap that is not square.
        save(icons.getDrawerShortcutIcon("#Intent;end", screenshot(theme), -1, 192), "target/icon-drawer-shortcut.png");
        // 7 is the lowest theme version the home screen icons are made for.
        save(icons.getHomeScreenAppIcon(7, pkg, activity, -1, 192), "target/icon-home-app.png");
        save(icons.getHomeScreenShortcutIcon(7, "#Intent;end", appIcon, -1, 192), "target/icon-home-shortcut.png");
        // Below 7 the maker returns null and this prints "null".
        System.out.println("home screen app icon below theme version 7: " + icons.getHomeScreenAppIcon(6, pkg, activity, -1, 192));

        // The library: a config read back, and a category icon
        AppConfig config = new AppConfig(pkg, activity, -1, 192);
        AbstractConfig read = AbstractConfig.getInstanceFromJson(config.serialize());
        System.out.println(config.serialize() + " -> " + read.getClass().getSimpleName() + " " + read.fileName());
        save(new CategoryMakerDefault().make("Social Media"), "target/category.png");

        // The SVG test screen, then Back
        SvgTester svg = Robolectric.buildActivity(SvgTester.class).setup().get();
        svg.onBackPressed();
        System.out.println("webview got: " + shadowOf((WebView) svg.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        ImageView display = svg.findViewById(R.id.display);
        System.out.println("display shows " + display.getDrawable().getIntrinsicWidth() + "x" + display.getDrawable().getIntrinsicHeight());
    }

    static void show(View view, String indent) {
        // getResourceEntryName throws for ids that are not resources, so NO_ID views are skipped.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // isShown is false when the view or any ancestor is not visible.
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isShown() ? "" : " (hidden)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    static Bitmap screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // setup() has laid the decor view out. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String file) throws IOException {
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
