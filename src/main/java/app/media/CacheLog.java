package app.media;

/**
 * Debug log of the video cache and preloading, under one tag.
 */
public class CacheLog {

    private static final String TAG = "VideoCache";

    public static void debug(String message) {
        AppLog.debug(TAG, message);
    }
}
