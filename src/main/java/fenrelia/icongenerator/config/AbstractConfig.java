/*
 * Base for icon configurations that round-trip through JSON and yield a hash-based file name.
 * serialize builds an envelope holding the version, the model name and a nested config object with
 * the shared fields, then lets the subclass add its own keys through makeConfigInternal.
 * getInstanceFromJson reads the model name and picks the matching subclass, whose JSON constructor
 * calls load; load reads the shared fields back before loadInternal reads the subclass's own.
 * fileName hashes the same shared fields, and each subclass overrides it by hashing the parent's
 * result together with its own fields.
 */
package fenrelia.icongenerator.config;

import android.support.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractConfig {
    public static final String ACTION_ASK_FOR_UPDATE = "fenrelia.icongenerator.igRequiresUpdate";
    public static final String ACTION_READY_FOR_UPDATE = "fenrelia.icongenerator.igReadyForUpdatedIcons";
    public static final String ACTION_AUTHORIZED_TO_UPDATE = "fenrelia.icongenerator.igAuthorizedToUpdate";
    public static final String EXTRA_REQUESTER = "requester";

    protected static final String VERSION = "1.0";
    protected String modelName;

    protected int userid;
    protected float size;
    protected String placement = "";
    protected String layout = "";
    protected boolean isBubble = false;
    /**
     * Defaults to -1 and is written and read like the other shared fields, so it also takes part
     * in the file name hash.
     */
    protected int action = -1;

    protected AbstractConfig(){}

    protected AbstractConfig(String modelName){
        this.modelName = modelName;
    }

    protected AbstractConfig(String modelName, int userid, float size){
        this.modelName = modelName;
        this.userid = userid;
        this.size = size;
    }

    protected AbstractConfig(String modelName, int userid, float size, String placement, String layout){
        this.modelName = modelName;
        this.userid = userid;
        this.size = size;
        this.placement = placement;
        this.layout = layout;
    }

    public static class Placement{
        public static final String HOMESCREEN = "homescreen";
        public static final String DRAWER = "drawer";
    }

    public static class Layout{
        public static final String GRID = "grid";
        public static final String HONEYCOMB = "honeycomb";
        public static final String RING = "ring";
    }

    //region FACTORY & SERIALIZATION

    /**
     * Get an AppConfig/CategoryConfig/ShortcutConfig instance from a json representation of itself.
     * @param serializedConfig a string representing itself as a json object
     * @return a config object, or null if it can't be parsed
     */
    public static AbstractConfig getInstanceFromJson(String serializedConfig) {
        // Stays null when the model name matches no known subclass, or when the text is not valid
        // JSON or lacks modelName. Both cases return null rather than throwing.
        AbstractConfig config = null;
        try {
            JSONObject obj = new JSONObject(serializedConfig);
            String modelName = obj.getString(Meta.MODEL_NAME);

            switch(modelName){

                case CategoryConfig.TAG:
                    config = new CategoryConfig(obj);
                    break;
                case AppConfig.TAG:
                    config = new AppConfig(obj);
                    break;
                case ShortcutConfig.TAG:
                    config = new ShortcutConfig(obj);
                    break;
            }
            return config;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Get a json representation of itself.
     * @return a string representing it
     */
    public String serialize(){
        return makeConfig().toString();
    }

    /**
     * Serialize itself
     * @return an json object representing itself
     */
    protected final JSONObject makeConfig(){
        // On a JSONException the partly filled object is still returned instead of failing.
        JSONObject obj = new JSONObject();
        try {
            obj.put(Meta.VERSION, VERSION);
            obj.put(Meta.MODEL_NAME, modelName);
            JSONObject config = new JSONObject();
            config.put(Meta.USER_ID, userid);
            config.put(Meta.SIZE, size);
            config.put(Meta.ACTION, action);
            config.put(Meta.IS_BUBBLE, isBubble);
            config.put(Meta.PLACEMENT, placement);
            config.put(Meta.LAYOUT, layout);

            // The subclass receives the object that already holds the shared keys and returns the
            // one stored under config, so its keys end up beside the shared ones.
            config = makeConfigInternal(config);
            obj.put(Meta.CONFIG, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Subclass implementation of makeConfig
     */
    protected abstract JSONObject makeConfigInternal(JSONObject config);

    /**
     * Deserialize a json object to a full class
     * @param obj the json object to be deserialized
     */
    protected final void load(JSONObject obj){
        try {
            // The version value is read only to require it. If it is missing, the exception skips
            // every assignment below and leaves all fields at their previous values.
            obj.getString(Meta.VERSION);
            modelName = obj.getString(Meta.MODEL_NAME);
            JSONObject config = obj.getJSONObject(Meta.CONFIG);

            // Fields are assigned in this order, so a missing key keeps the ones above it and
            // leaves the rest unset, including the subclass fields.
            userid = config.getInt(Meta.USER_ID);
            size = (float) config.getDouble(Meta.SIZE);
            action = config.getInt(Meta.ACTION);
            isBubble = config.getBoolean(Meta.IS_BUBBLE);
            placement = config.getString(Meta.PLACEMENT);
            layout = config.getString(Meta.LAYOUT);

            loadInternal(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass implementation of load
     */
    protected abstract void loadInternal(JSONObject config) throws JSONException;

    //endregion


    //region BASIC GETTERS & SETTERS

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setBubble(){
        // Marking a config as a bubble also forces the placement to the home screen; only load can
        // set isBubble back to false.
        this.isBubble = true;
        this.placement = Placement.HOMESCREEN;
    }

    public boolean isBubble(){
        return this.isBubble;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    //endregion

    /**
     * Name of the json configuration used to generate the config (sans extension)
     */
    @CallSuper
    public String fileName() {
        // Concatenates the shared fields as text and returns the decimal hash, which may start
        // with a minus sign. With modelName "AppConfig", userid 0, size 128, empty placement and
        // layout, no bubble and action -1, the hashed text is "AppConfig0128.0false-1".
        return String.valueOf((modelName + userid + size + placement + layout + isBubble + action).hashCode());
    }

    //region JSON TAGS

    protected static class Meta {
        /**
         * JSON keys shared by all configs. Subclasses extend this class, so their own Meta holds
         * both these keys and theirs.
         */
        static final String VERSION = "version";
        static final String MODEL_NAME = "modelName";
        static final String CONFIG = "config";

        static final String USER_ID = "userid";
        static final String SIZE = "size";
        static final String PLACEMENT = "placement";
        static final String LAYOUT = "layout";
        static final String IS_BUBBLE = "isBubble";
        static final String ACTION = "action";


    }

    //endregion
}
