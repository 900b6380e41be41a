package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ConfigAnimator directly, so interpolation, reversed and duration are not read here; motion is
 * described by these four lists.
 */
public class ProjectileAnimator extends ConfigAnimator {
    public ArrayList<Float> ground;
    public ArrayList<Float> velocity;
    public ArrayList<Float> angle;
    public ArrayList<Float> gravity;

    public ProjectileAnimator(JSONObject config) throws JSONException {
        super(config);

        ground = AnimationConfigUtils.optFloatList(config, "ground");
        velocity = AnimationConfigUtils.optFloatList(config, "velocity");
        angle = AnimationConfigUtils.optFloatList(config, "angle");
        gravity = AnimationConfigUtils.optFloatList(config, "gravity");
    }
}
