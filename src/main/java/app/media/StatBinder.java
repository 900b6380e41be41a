package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

import java.io.File;

/**
 * The statistics service's side of StatisticService. The client registers with the URL its events
 * go to; events then arrive one by one. An event whose post policy is 1 (post at once) is uploaded
 * right away, every other one goes to the cached batch that is uploaded every 20 events or 45 s.
 */
public class StatBinder extends StatisticService.Stub implements StatisticFileProvider {

    /** Batch files kept on the device while uploads fail, at most this many bytes. */
    private static final long CACHE_LIMIT = 2 * 1024 * 1024;

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    private final StatisticCachePostPolicy postPolicy;
    private String clientTag;

    public StatBinder(Context context) {
        this.context = context;
        thread = new HandlerThread("statistic");
        thread.start();
        handler = new Handler(thread.getLooper());
        postPolicy = new StatisticCachePostPolicy(handler, this);
    }

    @Override
    public synchronized void registerClient(String clientTag) {
        // The first client starts the batching; later ones find it running.
        if (this.clientTag == null) {
            this.clientTag = clientTag;
            postPolicy.start(clientTag);
        }
    }

    @Override
    public synchronized void sendEvent(final SEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPostPolicy() == 1) {
            // The upload blocks, so it runs on the service's own thread, not the caller's.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postPolicy.sendEvent(event);
                }
            });
        } else {
            postPolicy.cacheEvent(event);
        }
    }

    public void destroy() {
        postPolicy.clear();
        thread.quit();
    }

    @Override
    public File getCacheDir() {
        return new File(context.getCacheDir(), "statistic");
    }

    @Override
    public long getCacheLimit() {
        return CACHE_LIMIT;
    }
}
