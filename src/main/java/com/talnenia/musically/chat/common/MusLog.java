/*
 * Writes debug logs only while the enabled flag is true, tagging each one with the simple name of
 * the calling class prefixed by "Mus_".
 */
package com.talnenia.musically.chat.common;

import android.util.Log;

import java.util.Locale;

public class MusLog {
    /**
     * Static and false by default, so debug prints nothing until it is set.
     */
    private static boolean enabled;

    public static void debug(String format, Object... args) {
        if (enabled) {
            printLog(Log.DEBUG, getCallerTag(), format, args);
        }
    }

    private static void printLog(int level, String tag, String body, Object... args) {
        String prefixedTag = String.format(Locale.US, "%s_%s", "Mus", tag);
        // The body is a format string, so a literal percent sign must be written as %% or
        // String.format throws.
        String messageBody = String.format(Locale.US, body, args);
        switch (level) {
            case Log.DEBUG:
                Log.d(prefixedTag, messageBody);
                break;
            case Log.INFO:
                Log.i(prefixedTag, messageBody);
                break;
            case Log.WARN:
                Log.w(prefixedTag, messageBody);
                break;
            case Log.ERROR:
                Log.e(prefixedTag, messageBody);
                break;
            case Log.VERBOSE:
                Log.v(prefixedTag, messageBody);
                break;
            // A level outside the five Log priorities logs an error naming that level instead of
            // the message.
            default:
                Log.e(prefixedTag, "unsupported priority " + level);
        }
    }

    /**
     * get caller tag,use 3 element of stack trace
     */
    private static String getCallerTag() {
        // Index 0 is getCallerTag, 1 is debug and 2 is debug's caller, so this must be called
        // directly from debug; a caller com.x.ChatActivity gives the tag "ChatActivity".
        StackTraceElement[] elements = new Exception().getStackTrace();
        String className = elements[2].getClassName();
        return className.substring(className.lastIndexOf(".") + 1);
    }
}
