/*
 * Holds filter parameters as string pairs in a concurrent map and parses values on read.
 */
package com.talnenia.musically.musmedia.processing.filter;

import java.util.concurrent.ConcurrentHashMap;

public class MusFaceFilterParams {

    private ConcurrentHashMap<String, String> mParamMapForString = new ConcurrentHashMap<String, String>();

    public MusFaceFilterParams() {

    }

    public void setParamHashMap(ConcurrentHashMap<String, String> map) {
        // A null or empty map leaves the current one in place. Otherwise the caller's map itself
        // is kept, so its later changes show here.
        if (map == null || map.isEmpty()) {
            return;
        }
        mParamMapForString = map;
    }

    public void setParam(String key, String value) {
        mParamMapForString.put(key, value);
    }

    public int getInt(String key) {
        // A missing key or a non-integer value makes parseInt throw. The exception is swallowed,
        // so the result is -1.
        int value = -1;
        try {
            value = Integer.parseInt(mParamMapForString.get(key));
        } catch (Exception e) {
        }
        return value;
    }

    public String getString(String key) {
        return mParamMapForString.get(key);
    }

}
