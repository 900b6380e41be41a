/*
 * Reports errors by category as Answers custom events through CrashLogger. Each method puts one
 * caller-chosen key/value pair in a map and sends it under its own fixed event name, so errKey
 * becomes the attribute name on the event.
 */
package com.talnenia.musically.common.utils;

import java.util.HashMap;

public class ErrorReporter {
    public static void reportDatabaseError(String errKey, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(errKey, errMsg);

        CrashLogger.logEventWithParams("EVENT_DATABASE_ERROR", params);
    }

    public static void reportMessageError(String errKey, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(errKey, errMsg);

        CrashLogger.logEventWithParams("EVENT_MESSAGE_ERROR", params);
    }

    public static void reportRecordError(String errKey, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(errKey, errMsg);

        CrashLogger.logEventWithParams("EVENT_RECORD_ERROR", params);
    }

    public static void reportDirectlyError(String errKey, String errMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(errKey, errMsg);

        CrashLogger.logEventWithParams("EVENT_DIRECTLY_ERROR", params);
    }

}
