/*
 * Builds the resource configuration from JSON: a texture manager section and font list that must
 * be present, and an optional animator list indexed by name. The static parsers turn each array
 * element into a FontConfig or ConfigAnimator.
 */
package app.media;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceConfig {
    public ArrayList<FontConfig> fonts;
    public ArrayList<ConfigAnimator> animators;
    /**
     * Not read from the JSON, so it stays 1.0 unless assigned later.
     */
    public float scale = 1.0f;
    public TextureManagerConfig textureManager;

    protected HashMap<String, ConfigAnimator> animatorsByName;

    public ResourceConfig(JSONObject config) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when the key is missing, so both
        // sections are required.
        textureManager = new TextureManagerConfig(config.getJSONObject("texture_manager"));
        fonts = parseFonts(config.getJSONArray("fonts"));
        animators = parseAnimators(config.optJSONArray("animators"));

        // With no animators key both animators and animatorsByName stay null.
        if (null != animators) {
            animatorsByName = new HashMap<>();
            for (ConfigAnimator animator : animators) {
                if (null != animator) {
                    // Null entries are skipped; if two animators share a name the later one
                    // replaces the earlier.
                    animatorsByName.put(animator.name, animator);
                }
            }
        }
    }

    protected static ArrayList<FontConfig> parseFonts(JSONArray fonts) throws JSONException {
        // Returns null for a null array and an empty list for an empty one.
        ArrayList<FontConfig> result = null;

        if (null != fonts) {
            result = new ArrayList<>();
            for (int i = 0, size = fonts.length(); i < size; i++) {
                result.add(new FontConfig(fonts.getJSONObject(i)));
            }
        }

        return result;
    }

    /**
     * Keeps list order, including any null that ConfigAnimator.fromJson returns.
     */
    protected static ArrayList<ConfigAnimator> parseAnimators(JSONArray animators) throws JSONException {
        ArrayList<ConfigAnimator> result = null;

        if (null != animators) {
            result = new ArrayList<>();
            for (int i = 0, size = animators.length(); i < size; i++) {
                result.add(ConfigAnimator.fromJson(animators.getJSONObject(i)));
            }
        }

        return result;
    }
}
