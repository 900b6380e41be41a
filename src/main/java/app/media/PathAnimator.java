/*
 * Reads a path animation from JSON: besides the inherited interpolation, reversed flag and
 * duration, it takes integer lists for dx, dy, distance, degree and segment_duration and float
 * lists for the four wind keys. Every list comes from AnimationConfigUtils, so how a missing key
 * is handled follows that helper.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PathAnimator extends InterpolatedAnimator {
    public ArrayList<Integer> dx;
    public ArrayList<Integer> dy;
    public ArrayList<Integer> distance;
    public ArrayList<Integer> degree;
    public ArrayList<Float> windX1;
    public ArrayList<Float> windX2;
    public ArrayList<Float> windY1;
    public ArrayList<Float> windY2;
    public ArrayList<Integer> segmentDuration;

    public PathAnimator(JSONObject config) throws JSONException {
        super(config);

        dx = AnimationConfigUtils.optIntList(config, "dx");
        dy = AnimationConfigUtils.optIntList(config, "dy");
        distance = AnimationConfigUtils.optIntList(config, "distance");
        degree = AnimationConfigUtils.optIntList(config, "degree");
        // segment_duration is kept apart from the inherited duration list.
        segmentDuration = AnimationConfigUtils.optIntList(config, "segment_duration");
        windX1 = AnimationConfigUtils.optFloatList(config, "wind_x1");
        windX2 = AnimationConfigUtils.optFloatList(config, "wind_x2");
        windY1 = AnimationConfigUtils.optFloatList(config, "wind_y1");
        windY2 = AnimationConfigUtils.optFloatList(config, "wind_y2");
    }
}
