package app.media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An animator described in the resource config; each one is looked up by its name.
 */
public abstract class ConfigAnimator {
    public String name;

    public ConfigAnimator(JSONObject config) throws JSONException {
        name = config.getString("name");
    }

    /**
     * Picks the animator class by the "type" key; an unknown type gives null.
     */
    public static ConfigAnimator fromJson(JSONObject config) throws JSONException {
        String type = config.optString("type");
        switch (type) {
            case "duration":
                return new DurationAnimator(config);
            case "path":
                return new PathAnimator(config);
            case "pivot":
                return new PivotAnimator(config);
            case "position":
                return new PositionAnimator(config);
            case "translate":
                return new TranslateAnimator(config);
            case "projectile":
                return new ProjectileAnimator(config);
            default:
                return null;
        }
    }
}
