package com.talnenia.lively.common.util;

import com.talnenia.musically.common.utils.ContextUtils;

import java.util.Map;

/**
 * Request parameter maps: built from alternating keys and values, and checked for emptiness.
 */
public class ParamUtils {

    public static boolean isEmpty(Map<?, ?> params) {
        return params == null || params.isEmpty();
    }

    /**
     * toMap("count", 3, "type", 1) gives {count=3, type=1}.
     */
    public static Map<String, Object> toMap(Object... keyValues) {
        return ContextUtils.toMap(keyValues);
    }

    public static Map<String, String> toStringMap(String... keyValues) {
        return ContextUtils.toMap(keyValues);
    }
}
