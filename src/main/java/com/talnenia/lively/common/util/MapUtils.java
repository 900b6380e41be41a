/*
 * Null-safe emptiness checks for maps, plus builders that turn alternating key, value varargs into
 * a HashMap. The builders skip empty keys and turn null values into empty strings.
 */
package com.talnenia.lively.common.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * map 相关的utils
 */
public class MapUtils {
    /**
     * Map是否为空
     * @param map
     * @return
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * map是否非空
     * @param map
     * @return
     */
    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    /**
     * 使用...语法糖 可以将键值对以可变参的形式传给方法；
     * @param params
     * @return
     */
    public static Map<String, String> paramsToStringMap(String... params) {
        // Null, empty or odd-length input is rejected with IllegalArgumentException before any map
        // is built.
        if(params == null || params.length == 0) {
            throw new IllegalArgumentException("params is required or params.length should be > 0");
        }

        if(params.length % 2 != 0) {
            throw new IllegalArgumentException("params length mod 2 should be zero.");
        }

        Map<String, String> map = new HashMap<>();
        for(int i = 0 ; i < params.length; i+=2) {
            // key 非空
            if(params[i] == null) {
                continue;
            }

            if(TextUtils.isEmpty(params[i])) {
                continue;
            }

            // For ("a","1","","2","b",null) the result is {a=1, b=""}. A repeated key keeps its
            // last value.
            map.put(params[i], params[i + 1] == null ? "" : params[i + 1]);

        }

        return map;
    }

    /**
     * 与上面方法相似
     * @param params
     * @return
     */
    public static Map<String, Object> paramsToMap(Object... params) {
        if(params == null || params.length == 0) {
            throw new IllegalArgumentException("params is required or params.length should be > 0");
        }

        if(params.length % 2 != 0) {
            throw new IllegalArgumentException("params length mod 2 should be zero.");
        }

        Map<String, Object> map = new HashMap<>();
        for(int i = 0 ; i < params.length; i+=2) {
            String key;

            // key 非空
            if(params[i] == null) {
                // A null key becomes empty, so the check below skips it.
                key = "";
            } else {
                // Keys are stringified and trimmed, so " id " and "id" collide, and a blank key is
                // skipped below.
                key = params[i].toString().trim();
            }

            if(TextUtils.isEmpty(key)) {
                continue;
            }

            // Values keep their own type; only null is replaced by an empty string.
            map.put(key, params[i + 1] == null ? "" : params[i + 1]);

        }

        return map;
    }
}
