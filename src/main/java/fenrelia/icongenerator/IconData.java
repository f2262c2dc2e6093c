package fenrelia.icongenerator;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import fenrelia.sltheme.jarvis2.myApp;

/**
 * An activity whose icon is to be made, with its label and icon read from the PackageManager.
 */
public class IconData {
    private final String packageName;
    private final String activityName;

    public IconData(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * @return the activity's label, or null if the activity is not installed
     */
    public String getLabel() {
        // Goes through the app-wide context, so this works without a Context being passed in.
        PackageManager pm = myApp.getAppContext().getPackageManager();
        ActivityInfo info = getActivityInfo(pm);
        return info == null ? null : info.loadLabel(pm).toString();
    }

    /**
     * @return the activity's icon, or null if it can't be loaded
     */
    public Drawable getIcon() {
        PackageManager pm = myApp.getAppContext().getPackageManager();
        ActivityInfo info = getActivityInfo(pm);
        return info == null ? null : info.loadIcon(pm);
    }

    /**
     * Looked up anew on every call, so installing or removing the package between calls changes
     * the result. A missing package or activity gives null rather than an exception. Flags 0 ask
     * for no extra metadata.
     */
    private ActivityInfo getActivityInfo(PackageManager pm) {
        try {
            return pm.getActivityInfo(new ComponentName(packageName, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
