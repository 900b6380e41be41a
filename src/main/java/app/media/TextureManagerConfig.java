/*
 * Reads the texture manager settings from JSON: CDN address, expiration time, a refresh time
 * derived from it and the required texture options.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

public class TextureManagerConfig {
    public String baseUrl;
    public String cdnUrl;
    public final int expirationTime;
    public final int refreshTime;
    public final TextureOptions textureOptions;

    public TextureManagerConfig(JSONObject config) throws JSONException {
        cdnUrl = config.optString("cdn_url");
        expirationTime = config.optInt("texture_expiration_time", 0);
        // Half the expiration time in integer division: 600 gives 300, 7 gives 3, and a missing
        // value gives 0.
        refreshTime = expirationTime / 2;
        textureOptions = new TextureOptions(config.getJSONObject("texture_options"));
    }
}
