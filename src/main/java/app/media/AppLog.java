/*
 * Gates android.util.Log calls by one static threshold: each method logs only when level is at or
 * below its own rank, from 0 for verbose up to 4 for error. The formatted variants run
 * String.format only when arguments are given, so a message with no arguments is passed through
 * unchanged.
 */
package app.media;

import android.util.Log;

public class AppLog {

    /**
     * Starts at 5, above every rank checked below, so every call is dropped unless level is
     * lowered; nothing in this class changes it.
     */
    private static int level = 5;

    public static void verbose(String tag, String msg, Object... args) {
        if (level <= 0) {
            Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (level <= 1) {
            Log.d(tag, msg);
        }
    }

    public static void debugFormatted(String tag, String msg, Object... args) {
        if (level <= 1) {
            Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= 2) {
            Log.i(tag, msg);
        }
    }

    public static void infoFormatted(String tag, String msg, Object... args) {
        if (level <= 2) {
            Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= 3) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= 4) {
            Log.e(tag, msg);
        }
    }
}
