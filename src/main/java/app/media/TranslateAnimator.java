/*
 * Reads a translation from JSON into separate x and y start and end lists. Axis-specific keys win,
 * and a missing x_ or y_ key falls back to the shared from or to list.
 */
package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateAnimator extends InterpolatedAnimator {
    public ArrayList<Float> xFrom;
    public ArrayList<Float> xTo;
    public ArrayList<Float> yFrom;
    public ArrayList<Float> yTo;

    public TranslateAnimator(JSONObject config) throws JSONException {
        super(config);

        ArrayList<Float> from = AnimationConfigUtils.optFloatList(config, "from");
        ArrayList<Float> to = AnimationConfigUtils.optFloatList(config, "to");
        // With only "from" given, xFrom and yFrom end up as the same list instance.
        xFrom = AnimationConfigUtils.optFloatList(config, "x_from");
        if (null == xFrom) {
            xFrom = from;
        }
        xTo = AnimationConfigUtils.optFloatList(config, "x_to");
        if (null == xTo) {
            xTo = to;
        }
        yFrom = AnimationConfigUtils.optFloatList(config, "y_from");
        if (null == yFrom) {
            yFrom = from;
        }
        // For example "to": [10] with "y_to": [4] gives xTo [10] and yTo [4].
        yTo = AnimationConfigUtils.optFloatList(config, "y_to");
        if (null == yTo) {
            yTo = to;
        }
    }
}
