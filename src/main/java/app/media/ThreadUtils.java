package app.media;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Main-thread helpers: whether the caller is on it, and view changes made on it.
 */
public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Sets the visibility of each non-null view, at once on the main thread and posted to it from
     * any other thread.
     */
    public static void setVisibility(final int visibility, final View[] views) {
        if (!isMainThread()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(visibility, views);
                }
            });
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Runs the task on the main thread after the given delay in milliseconds.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task off the caller's thread; tasks run one at a time in the order given.
     */
    public static void execute(Runnable runnable) {
        ThreadPools.defaultSerialExecutor().execute(runnable);
    }
}
