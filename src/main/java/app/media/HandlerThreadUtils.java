package app.media;

import android.os.Build;
import android.os.HandlerThread;

public class HandlerThreadUtils {

    /**
     * Ends a worker's looper thread; a thread that was never made is left alone.
     */
    public static void quitThread(HandlerThread thread) {
        if (thread == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
    }
}
