/*
 * Reads a pivot animation from JSON: float lists for from, to and delta, integer lists for
 * pivot_x, pivot_y and radius, plus the interpolation, reversed flag and duration read by
 * InterpolatedAnimator.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PivotAnimator extends InterpolatedAnimator {
    public ArrayList<Float> from;
    public ArrayList<Float> to;
    public ArrayList<Float> delta;
    public ArrayList<Integer> pivotX;
    public ArrayList<Integer> pivotY;
    public ArrayList<Integer> radius;

    public PivotAnimator(JSONObject config) throws JSONException {
        super(config);

        // Values are kept exactly as configured; nothing here checks that the lists have matching
        // lengths.
        from = AnimationConfigUtils.optFloatList(config, "from");
        to = AnimationConfigUtils.optFloatList(config, "to");
        delta = AnimationConfigUtils.optFloatList(config, "delta");
        pivotX = AnimationConfigUtils.optIntList(config, "pivot_x");
        pivotY = AnimationConfigUtils.optIntList(config, "pivot_y");
        radius = AnimationConfigUtils.optIntList(config, "radius");
    }
}
