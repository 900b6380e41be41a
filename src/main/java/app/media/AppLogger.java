/*
 * Logs through android.util.Log at verbose, debug, info and error. Each method compares a static
 * level against 0, 1, 2 or 4, so with the level at 0 every call logs. The varargs forms run
 * String.format only when arguments are given.
 */
package app.media;

import android.util.Log;

public class AppLogger {
    private static int logLevel = 0;

    public static void verbose(String tag, String log, Object... items) {
        if (logLevel <= 0) {
            // With no items the message is logged as it is, so a literal '%' in it never reaches
            // String.format.
            Log.v(tag, items.length > 0 ? String.format(log, items) : log);
        }
    }

    public static void debug(String tag, String log) {
        if (logLevel <= 1) {
            Log.d(tag, log);
        }
    }

    public static void debug(String tag, String log, Object... items) {
        if (logLevel <= 1) {
            Log.d(tag, items.length > 0 ? String.format(log, items) : log);
        }
    }

    /**
     * Debug log tagged with the simple name of the calling class.
     */
    public static void debugCaller(String log, Object... items) {
        if (logLevel <= 1) {
            // Index 0 of this trace is debugCaller itself, so index 1 is its caller. The tag is
            // the text after the last dot, so a.b.Foo$Bar gives Foo$Bar.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String caller = stack.length > 1 ? stack[1].getClassName() : AppLogger.class.getName();
            debug(caller.substring(caller.lastIndexOf('.') + 1), log, items);
        }
    }

    public static void info(String tag, String log) {
        if (logLevel <= 2) {
            Log.i(tag, log);
        }
    }

    public static void info(String tag, String log, Object... items) {
        if (logLevel <= 2) {
            Log.i(tag, items.length > 0 ? String.format(log, items) : log);
        }
    }

    public static void error(String tag, String log) {
        if (logLevel <= 4) {
            Log.e(tag, log);
        }
    }
}
