package app.media;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One thread pool per process for video cache preloading. Its size is set by
 * ProxyCacheManager.init; idle threads end after a minute.
 */
public class PreloadExecutor {

    private static PreloadExecutor instance = new PreloadExecutor();

    private final ThreadPoolExecutor executor;

    private PreloadExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static PreloadExecutor getInstance() {
        return instance;
    }

    /**
     * Sets how many threads the pool runs at once. Growing sets the maximum first, shrinking the
     * core size first, since the core size may never exceed the maximum.
     */
    public synchronized void setPoolSize(int size) {
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        } else {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        }
    }
}
