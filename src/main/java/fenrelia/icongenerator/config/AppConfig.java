/*
 * Configuration for one application icon, identified by a package name and an activity name on top
 * of the shared fields. It adds both names to the JSON config object and to the file name hash.
 */
package fenrelia.icongenerator.config;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig extends AbstractConfig {
    public static final String TAG = "AppConfig";

    protected String packageName, activityName;

    /**
     * Basic AppConfig
     */
    public AppConfig(String packagename, String activityName, int userid, int size) {
        // The int size is widened to the float field, so 48 becomes "48.0" in the file name text.
        super(TAG, userid, size);
        this.packageName = packagename;
        this.activityName = activityName;
    }

    /**
     * Used by getInstanceFromJson. Every field, including modelName, comes from the JSON through
     * load.
     */
    AppConfig(JSONObject obj) {
        this.load(obj);
    }

    /**
     * AppConfig with placement and layout
     */
    public AppConfig(String packagename, String activityName, int userid, float size, String placement, String layout) {
        super(TAG, userid, size, placement, layout);
        this.packageName = packagename;
        this.activityName = activityName;
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject config) {
        try {
            config.put(Meta.ACTIVITY_NAME, activityName);
            config.put(Meta.PACKAGE_NAME, packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected void loadInternal(JSONObject config){
        // A missing key is caught here, so the shared fields read by load are kept even when these
        // two names are absent.
        try {
            activityName = config.getString(Meta.ACTIVITY_NAME);
            packageName = config.getString(Meta.PACKAGE_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public String fileName() {
        String baseName = super.fileName();
        // The parent hash text is followed directly by both names and hashed again: a base of
        // "-12345", package "pkg" and activity "Main" hash the text "-12345pkgMain". Null names
        // contribute "null".
        return String.valueOf((String.format("%s%s%s", baseName, packageName, activityName)).hashCode());
    }

    protected static class Meta extends AbstractConfig.Meta {
        static final String ACTIVITY_NAME = "activityName";
        static final String PACKAGE_NAME = "packageName";
    }
}
