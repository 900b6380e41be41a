package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An animator that only runs for the configured durations.
 */
public abstract class TimedAnimator extends ConfigAnimator {
    public ArrayList<Integer> duration;

    public TimedAnimator(JSONObject config) throws JSONException {
        super(config);

        duration = AnimationConfigUtils.optIntList(config, "duration");
    }
}
