// Stand-in for the ad SDK's ErrorLogger: the ad service is not rebuilt, so errors go to the Android log only.
package app.media;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "AdSdk";

    private ErrorLogger() {
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
