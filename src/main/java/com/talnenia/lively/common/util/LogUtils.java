/*
 * Debug-gated logging helper: each public method does nothing until setDebug(true) has been
 * called. Otherwise it formats the message with Locale.US and writes it to logcat under a tag
 * prefixed with Mus_. The tag is either passed in or taken from the caller's simple class name.
 */
package com.talnenia.lively.common.util;

import android.util.Log;

import java.util.Locale;

public class LogUtils {
    private static boolean debugEnabled;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void debugWithTag(String tag, String format, Object... params) {
        if(debugEnabled)
            log(Log.DEBUG, tag, format,  params);
    }

    public static void errorWithTag(String tag, String format, Object... params){
        if(debugEnabled)
            log(Log.ERROR, tag, format,  params);
    }

    public static void debug(String format, Object... params) {
        if(debugEnabled)
            log(Log.DEBUG, getCallerClassName(), format,  params);
    }

    public static void warn(String format, Object... params) {
        if(debugEnabled)
            log(Log.WARN, getCallerClassName(), format,  params);
    }

    public static void error(String format, Object... params){
        if(debugEnabled)
            log(Log.ERROR, getCallerClassName(), format, params);
    }

    private static void log(int priority, String className, String format, Object... params) {
        // A tag of LiveBaseActivity becomes Mus_LiveBaseActivity.
        className = String.format(Locale.US, "%s_%s", "Mus", className);
        String msg = String.format(Locale.US, format, params);
        switch (priority) {
            case Log.WARN: {
                Log.w(className, msg);
                break;
            }
            case Log.ERROR: {
                Log.e(className, msg);
                break;
            }
            case Log.VERBOSE: {
                Log.v(className, msg);
                break;
            }
            case Log.INFO: {
                Log.i(className, msg);
                break;
            }
            case Log.DEBUG: {
                Log.d(className, msg);
                break;
            }
            // Only the five priorities above are mapped; any other value logs an error that names
            // it.
            default: {
                Log.e(className, "unsupported priority " + priority);
            }
        }
    }

    /**
     * 利用Java堆栈 拿到相应方法调用的类名
     * @return
     */
    private static String getCallerClassName() {
        // Frame 0 is this method, frame 1 is debug, warn or error, and frame 2 is their caller.
        // This only works when called directly from those methods.
        String callerClassName = new Exception().getStackTrace()[2].getClassName();
        // Keeps the text after the last dot, so a.b.Foo gives Foo.
        return callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
    }
}
