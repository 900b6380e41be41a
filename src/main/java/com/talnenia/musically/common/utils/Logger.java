/*
 * Wraps Android's Log behind one static on/off switch. Each public method checks the switch first
 * and then calls print, which adds the "Mus_" tag prefix, formats the message and routes it to the
 * Log call for that priority. The overloads without a tag take the tag from the simple name of the
 * class that called them, read from the stack trace.
 */
package com.talnenia.musically.common.utils;

import android.util.Log;

import java.util.Locale;

public class Logger {
    /**
     * A static boolean starts false, so nothing is logged until setEnabled(true) is called. While
     * it is off, calls skip the message formatting entirely.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled){
            print(Log.DEBUG, tag, format, args);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (enabled){
            print(Log.INFO, tag, format, args);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (enabled){
            print(Log.WARN, tag, format, args);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled){
            print(Log.ERROR, tag, format, args);
        }
    }

    public static void debug(String format, Object... args) {
        if (enabled){
            print(Log.DEBUG, getCallerSimpleName(), format, args);
        }
    }

    public static void info(String format, Object... args) {
        if (enabled){
            print(Log.INFO, getCallerSimpleName(), format, args);
        }
    }


    public static void error(String format, Object... args) {
        if (enabled){
            print(Log.ERROR, getCallerSimpleName(), format, args);
        }
    }

    private static void print(int priority, String tag, String format, Object... args) {
        // Every tag gets a prefix, e.g. tag "Feed" becomes "Mus_Feed".
        tag = String.format(Locale.US, "%s_%s", "Mus", tag);
        // Locale.US fixes number formatting regardless of the device locale, e.g. "%.1f" with 1.5
        // gives "1.5" and never "1,5".
        String log = String.format(Locale.US, format, args);

        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, log);
                break;
            case Log.DEBUG:
                Log.d(tag, log);
                break;
            case Log.INFO:
                Log.i(tag, log);
                break;
            case Log.WARN:
                Log.w(tag, log);
                break;
            case Log.ERROR:
                Log.e(tag, log);
                break;
            default:
                Log.e(tag, "unsupported priority " + priority);
                break;
        }


    }

    private static String getCallerSimpleName() {
        //get the simple name of calling class
        String callerClazzName = new Exception().getStackTrace()[2].getClassName();
        // Keeps the text after the last dot, e.g. "com.app.FeedActivity" becomes "FeedActivity". A
        // name with no dot is kept whole, because lastIndexOf returns -1.
        return callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
    }

}
