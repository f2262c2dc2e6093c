/*
 * Configuration for a category icon that adds a category name to the shared fields, both in the
 * JSON config object and in the file name hash.
 */
package fenrelia.icongenerator.config;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryConfig extends AbstractConfig {
    public static final String TAG = "CategoryConfig";

    private String categoryName;

    private CategoryConfig() {
        super(TAG);
    }

    public CategoryConfig(String categoryName, int userid, float size) {
        super(TAG, userid, size);
        this.categoryName = categoryName;
    }

    /**
     * Package-private so that getInstanceFromJson can build it. load sets modelName and the other
     * fields from the JSON.
     */
    CategoryConfig(JSONObject obj) {
        load(obj);
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject config) {
        try {
            config.put(Meta.CATEGORY_NAME, categoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected void loadInternal(JSONObject config){
        try {
            // An absent categoryName key is caught here, leaving the field as it was while the
            // shared fields read earlier stay set.
            categoryName = config.getString(Meta.CATEGORY_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String fileName() {
        String parentHash = super.fileName();
        // A null category name contributes the text "null", so it still yields a hash.
        return String.valueOf((String.format("%s%s", parentHash, categoryName)).hashCode());
    }

    protected static class Meta extends AbstractConfig.Meta {
        static final String CATEGORY_NAME = "categoryName";
    }
}
