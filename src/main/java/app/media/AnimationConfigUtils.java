package app.media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads number arrays from animation configs. A missing key, or a value that is not an array,
 * gives an empty list; an entry that is not a number reads as 0.
 */
public class AnimationConfigUtils {

    public static ArrayList<Integer> optIntList(JSONObject config, String key) {
        ArrayList<Integer> result = new ArrayList<>();
        JSONArray array = config.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optInt(i));
            }
        }
        return result;
    }

    public static ArrayList<Float> optFloatList(JSONObject config, String key) {
        ArrayList<Float> result = new ArrayList<>();
        JSONArray array = config.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                result.add((float) array.optDouble(i, 0));
            }
        }
        return result;
    }
}
