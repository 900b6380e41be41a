/*
 * Executor that posts each Runnable to a main-looper Handler, so tasks run later on the UI thread
 * in the order they were posted.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable r) {
        this.mainHandler.post(r);
    }
}
