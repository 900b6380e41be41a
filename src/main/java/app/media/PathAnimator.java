package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offsets, distance, degree and segment duration are integer lists, while the four wind lists are
 * floats. Keep each reader call matching its field's element type.
 */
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

        dx = JsonUtils2.optIntList(config, "dx");
        dy = JsonUtils2.optIntList(config, "dy");
        distance = JsonUtils2.optIntList(config, "distance");
        degree = JsonUtils2.optIntList(config, "degree");
        segmentDuration = JsonUtils2.optIntList(config, "segment_duration");
        windX1 = JsonUtils2.optFloatList(config, "wind_x1");
        windX2 = JsonUtils2.optFloatList(config, "wind_x2");
        windY1 = JsonUtils2.optFloatList(config, "wind_y1");
        windY2 = JsonUtils2.optFloatList(config, "wind_y2");
    }
}
