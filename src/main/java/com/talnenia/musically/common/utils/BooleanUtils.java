/*
 * Unboxes a nullable Boolean, falling back to the given default when it is null.
 */
package com.talnenia.musically.common.utils;

public class BooleanUtils {
    public static boolean orDefault(Boolean returnValue, boolean defaultValue) {
        return returnValue != null ? returnValue : defaultValue;
    }
}
