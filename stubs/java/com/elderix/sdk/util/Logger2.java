// Stand-in for the ad SDK's Logger2 (com.elderix.sdk.util): writes to the Android log.
package com.elderix.sdk.util;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "AdSdk";

    private Logger2() {
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
