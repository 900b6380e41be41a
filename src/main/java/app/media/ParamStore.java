/*
 * Holds one map of named values; getParams returns that live map, not a copy.
 */
package app.media;

import java.util.HashMap;

public class ParamStore {

    private HashMap<String, Object> params;

    public ParamStore() {
        params = new HashMap<>();
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
