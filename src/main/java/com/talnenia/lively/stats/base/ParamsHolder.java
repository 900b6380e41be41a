/*
 * Holds one mutable parameter map; getParams returns the live map, not a copy.
 */
package com.talnenia.lively.stats.base;

import java.util.HashMap;

public class ParamsHolder {
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public HashMap<String, Object> getParams() {
        return params;
    }
}
