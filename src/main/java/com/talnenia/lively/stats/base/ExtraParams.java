/*
 * Holds a mutable map of extra parameters; getParams returns the map itself.
 */
package com.talnenia.lively.stats.base;

import java.util.HashMap;

public class ExtraParams {
    private HashMap<String, Object> params = new HashMap<>();

    public HashMap<String, Object> getParams() {
        return params;
    }
}
