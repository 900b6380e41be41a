package app.media;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike TranslateAnimator, there is no fallback to shared "from"/"to" keys; each axis needs its
 * own key.
 */
public class PositionAnimator extends InterpolatedAnimator {
    public ArrayList<Float> xFrom;
    public ArrayList<Float> xTo;
    public ArrayList<Float> yFrom;
    public ArrayList<Float> yTo;

    public PositionAnimator(JSONObject config) throws JSONException {
        super(config);

        xFrom = JsonUtils2.optFloatList(config, "x_from");
        xTo = JsonUtils2.optFloatList(config, "x_to");
        yFrom = JsonUtils2.optFloatList(config, "y_from");
        yTo = JsonUtils2.optFloatList(config, "y_to");
    }
}
