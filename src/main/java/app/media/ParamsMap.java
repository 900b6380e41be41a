package app.media;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds request parameter maps from alternating keys and values, e.g. of("count", 3, "type", 1)
 * gives {count=3, type=1}. Keys keep their order; a key without a value is left out.
 */
public final class ParamsMap {

    private ParamsMap() {
    }

    public static Map<String, Object> of(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }

    public static Map<String, String> of(String[] keysAndValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
