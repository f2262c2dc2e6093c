/*
 * Configuration for a shortcut icon that stores an intent as text together with an action code,
 * and writes a derived input file name into its JSON.
 */
package fenrelia.icongenerator.config;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutConfig extends AbstractConfig {
    public static final String TAG = "ShortcutConfig";

    private String intent;
    private String inputFileName;

    public ShortcutConfig(int action, String intent, int userid, float size){
        super(TAG, userid, size);
        this.intent = intent;
        this.setAction(action);
    }

    public ShortcutConfig(int action, Intent intent, int userid, float size){
        super(TAG, userid, size);
        // Stores the intent's string form; String.valueOf turns a null intent into "null".
        this.intent = String.valueOf(intent);
        this.setAction(action);
    }

    ShortcutConfig(JSONObject obj) {
        this.load(obj);
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject config) {
        try {
            config.put(Meta.INTENT, intent);
            // The value is computed at serialization time from the current fields, so it matches
            // fileName at that moment rather than the loaded inputFileName field.
            config.put(Meta.INPUT_FILE_NAME, getInputFileName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    protected void loadInternal(JSONObject config) throws JSONException {
        // This override lets JSONException propagate, so load's catch handles it. If intent is
        // missing, inputFileName is never read.
        intent = config.getString(Meta.INTENT);
        inputFileName = config.getString(Meta.INPUT_FILE_NAME);
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getInputFileName() {
        // Example: if fileName returns "-42", the result is "input-42".
        return "input" + this.fileName();
    }

    @Override
    public String fileName() {
        String parentHash = super.fileName();
        return String.valueOf((String.format("%s%s", parentHash, intent)).hashCode());
    }

    private static class Meta extends AbstractConfig.Meta {
        private static final String INTENT = "intent";
        private static final String INPUT_FILE_NAME = "inputFileName";
    }
}
