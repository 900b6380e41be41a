package app.media;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread: at once on the app's shared executor, or after a delay.
 */
public class BackgroundTask {

    private static volatile ScheduledExecutorService scheduler;

    private static ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            synchronized (BackgroundTask.class) {
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }
        return scheduler;
    }

    public static void execute(Runnable task) {
        AppGlobals.getExecutor().execute(task);
    }

    /**
     * Hands the task to the shared executor once the delay in milliseconds has passed.
     */
    public static void executeDelayed(final Runnable task, long delayMillis) {
        getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }
}
