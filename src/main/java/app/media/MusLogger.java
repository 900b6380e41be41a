/*
 * Logging wrapper that does nothing until setEnabled(true). Once enabled, it prefixes the tag with
 * "Mus_", formats the message with any arguments, and writes it to the Android log at the chosen
 * level. The Caller variants take the tag from the calling class's simple name, found through the
 * stack trace, instead of from an argument.
 */
package app.media;

import android.util.Log;

import java.util.Locale;

public class MusLogger {
    /**
     * Defaults to false, so nothing is logged before setEnabled is called.
     */
    private static boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void debug(String tag, String message, Object... params) {
        if (sEnabled) {
            printLog(Log.DEBUG, tag, message, params);
        }
    }

    public static void info(String tag, String message, Object... params) {
        if (sEnabled) {
            printLog(Log.INFO, tag, message, params);
        }
    }

    public static void warn(String tag, String message, Object... params) {
        if (sEnabled) {
            printLog(Log.WARN, tag, message, params);
        }
    }

    public static void error(String tag, String message, Object... params) {
        if (sEnabled) {
            printLog(Log.ERROR, tag, message, params);
        }
    }

    public static void debugCaller(String message, Object... params) {
        if (sEnabled) {
            printLog(Log.DEBUG, callerClassName(), message, params);
        }
    }

    public static void infoCaller(String message, Object... params) {
        if (sEnabled) {
            printLog(Log.INFO, callerClassName(), message, params);
        }
    }

    public static void warnCaller(String message, Object... params) {
        if (sEnabled) {
            printLog(Log.WARN, callerClassName(), message, params);
        }
    }

    public static void errorCaller(String message, Object... params) {
        if (sEnabled) {
            printLog(Log.ERROR, callerClassName(), message, params);
        }
    }

    private static void printLog(int priority, String outerTag, String message, Object... params) {
        // For example, the tag "Player" is logged as "Mus_Player".
        String tag = String.format(Locale.US, "%s_%s", "Mus", outerTag);
        String output = message;
        // Formatting runs only when arguments are passed, so a message with a literal % prints
        // as-is when there are no params. Locale.US keeps number formatting independent of the
        // device locale.
        if (params != null && params.length != 0) {
            output = String.format(Locale.US, output, params);
        }
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, output);
                break;
            case Log.DEBUG:
                Log.d(tag, output);
                break;
            case Log.INFO:
                Log.i(tag, output);
                break;
            case Log.WARN:
                Log.w(tag, output);
                break;
            case Log.ERROR:
                Log.e(tag, output);
                break;
            // The public methods pass only DEBUG, INFO, WARN or ERROR, so this branch and VERBOSE
            // are reached only through other priorities.
            default:
                Log.e(tag, "unsupported priority " + priority);
                break;
        }
    }

    // Simple name of the class that called the public logging method.
    private static String callerClassName() {
        // Index 0 is this method, 1 is the public Caller method, and 2 is its caller. This must
        // therefore be called directly from one of those methods, or index 2 points at the wrong
        // frame.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String className = elements[2].getClassName();
        // For example, app.media.ui.Player$1 becomes Player$1. A name with no dots is returned
        // whole, since lastIndexOf gives -1 and the substring starts at 0.
        className = className.substring(className.lastIndexOf(".") + 1);
        return className;
    }
}
