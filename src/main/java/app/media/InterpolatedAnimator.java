/*
 * Base for animators that read an interpolation name, a reversed flag and a duration list from
 * JSON, on top of what ConfigAnimator reads.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InterpolatedAnimator extends ConfigAnimator {
    public String interpolation;
    public boolean reversed;
    public ArrayList<Integer> duration;

    public InterpolatedAnimator(JSONObject config) throws JSONException {
        super(config);

        // A missing interpolation gives an empty string and a missing reversed flag gives false.
        interpolation = config.optString("interpolation");
        reversed = config.optBoolean("reversed", false);
        duration = AnimationConfigUtils.optIntList(config, "duration");
    }
}
