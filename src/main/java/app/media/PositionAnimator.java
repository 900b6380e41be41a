/*
 * Reads a position animation from JSON as four float lists for start and end x and y, next to the
 * interpolation settings read by InterpolatedAnimator.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionAnimator extends InterpolatedAnimator {
    public ArrayList<Float> xFrom;
    public ArrayList<Float> xTo;
    public ArrayList<Float> yFrom;
    public ArrayList<Float> yTo;

    public PositionAnimator(JSONObject config) throws JSONException {
        super(config);

        xFrom = AnimationConfigUtils.optFloatList(config, "x_from");
        xTo = AnimationConfigUtils.optFloatList(config, "x_to");
        yFrom = AnimationConfigUtils.optFloatList(config, "y_from");
        yTo = AnimationConfigUtils.optFloatList(config, "y_to");
    }
}
