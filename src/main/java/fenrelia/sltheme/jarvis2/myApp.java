/*
 * Application that stores itself statically at construction, so getAppContext can return it
 * anywhere.
 */
package fenrelia.sltheme.jarvis2;

import android.app.Application;

public class myApp extends Application {
    static Application self;

    public myApp() {
        super();
        self = this;
    }

    public static Application getAppContext() {
        return self;
    }
}
