package app.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A font named in the resource config.
 */
public class FontConfig {
    public String name;

    public FontConfig(JSONObject config) throws JSONException {
        name = config.getString("name");
    }
}
