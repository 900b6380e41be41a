// Stand-in for Crashlytics: nothing is reported anywhere; logs go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    /** The core kit of Crashlytics. */
    public static class Core {
        public void log(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }

        public void setUserIdentifier(String identifier) {
        }

        public void setUserName(String name) {
        }
    }
}
