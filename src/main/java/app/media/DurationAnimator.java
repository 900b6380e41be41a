/*
 * Adds nothing to TimedAnimator and passes the JSON configuration straight to it.
 */
package app.media;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationAnimator extends TimedAnimator {
    public DurationAnimator(JSONObject config) throws JSONException {
        super(config);
    }
}
