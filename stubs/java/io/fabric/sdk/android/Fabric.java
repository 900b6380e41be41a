// Stand-in for Fabric's entry point: getLogger() writes to the Android log.
package io.fabric.sdk.android;

import android.util.Log;

public final class Fabric {
    private static final Logger LOGGER = new Logger();

    private Fabric() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Logger {
        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
