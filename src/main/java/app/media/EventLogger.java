package app.media;

import com.crashlytics.android.Crashlytics;
import com.talnenia.musically.common.utils.CrashLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash and event reporting under the names its callers use; each member goes to CrashLogger.
 */
public class EventLogger {

    public static void logPageAction(int pageId, String action, String link) {
        CrashLogger.logPageAction(pageId, action, link);
    }

    public static void log(int pageId, String action, String link) {
        CrashLogger.logPageAction(pageId, action, link);
    }

    public static void logEvent(int pageId, String action, String link) {
        CrashLogger.logPageAction(pageId, action, link);
    }

    public static void logMessage(String message) {
        CrashLogger.logMessage(message);
    }

    /**
     * Logs the ffmpeg command line about to run.
     */
    public static void logFfmpegCommand(String command) {
        CrashLogger.logMessage("ffmpeg cmd: " + command);
    }

    public static void setUser(String id, String name) {
        CrashLogger.setUserInfo(id, name);
    }

    public static void logEventWithParams(String event, Map<String, String> params) {
        CrashLogger.logEventWithParams(event, params == null ? null : new HashMap<String, String>(params));
    }

    public static void logEvent(String event, Map<String, String> params) {
        logEventWithParams(event, params);
    }

    public static void logEvent(String event) {
        CrashLogger.logEvent(event);
    }

    public static void logException(String message) {
        CrashLogger.logException(message);
    }

    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
