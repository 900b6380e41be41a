package com.talnenia.lively.common.util;

/**
 * The live part's short names for LogUtils' debug logging.
 */
public class DebugLog extends LogUtils {

    public static void log(String format, Object... params) {
        debug(format, params);
    }

    public static void d(String format, Object... params) {
        debug(format, params);
    }

    public static void logWithTag(String tag, String format, Object... params) {
        debugWithTag(tag, format, params);
    }
}
