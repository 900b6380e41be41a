/*
 * Preloads video files for musicals, one download at a time. Each preload call moves onto a
 * background task, then puts a PreloadTask on the shared timer with a 250 ms delay. When the task
 * fires, each cacheable musical becomes a DownloadRequest appended to the single static
 * PreloadQueue. The queue starts a download only when none is current, and ForwardingListener
 * calls playNext from onComplete, so each finished download pulls in the next pending one.
 */
package app.media;

import android.net.Uri;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

public class MusicPreloader {
    /**
     * One static queue is shared by every caller, and its methods are synchronized because
     * background tasks, timer tasks and listener callbacks all reach it.
     */
    private static PreloadQueue queue = new PreloadQueue();

    public static void clearPreloads() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                queue.clear();
            }
        });
    }

    public static void preload(Musical musical, DownloadRequest.Listener listener) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                PreloadTask task = new PreloadTask(musical, listener);
                queue.schedule(task);
            }
        });
    }

    public static void preload(List<Musical> musicals, DownloadRequest.Listener listener) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                PreloadTask task = new PreloadTask(musicals, listener);
                queue.schedule(task);
            }
        });
    }

    /**
     * Wraps the caller's listener so that completion also advances the queue. A musical that fails
     * the cacheable check yields an empty list, which PreloadQueue.enqueue ignores.
     */
    private static void enqueue(Musical musical, DownloadRequest.Listener listener) {
        List<DownloadRequest> adds = new LinkedList<>();
        File outputDir = StorageDirs.getDownloadDir();
        DownloadRequest.Listener myListener = new ForwardingListener(listener);
        addTaskIfCacheable(outputDir, musical, myListener, adds);
        queue.enqueue(adds);
    }

    /**
     * All requests from one call share a single ForwardingListener and are appended in list order,
     * so their downloads follow that order.
     */
    private static void enqueueAll(List<Musical> musicals, DownloadRequest.Listener listener) {
        List<DownloadRequest> adds = new LinkedList<>();
        File outputDir = StorageDirs.getDownloadDir();
        DownloadRequest.Listener myListener = new ForwardingListener(listener);
        for (Musical musical : musicals) {
            addTaskIfCacheable(outputDir, musical, myListener, adds);
        }
        queue.enqueue(adds);
    }

    private static void addTaskIfCacheable(File outputDir, Musical musical, DownloadRequest.Listener listener, List<DownloadRequest> outputs) {
        // Skips null musicals, musicals with a blank movie URL and musicals of type 7, so none of
        // these ever reach the queue.
        if (null == musical || !StringUtils2.isNotBlank(musical.getMovieUrl()) || musical.getMusicalType() == 7) {
            return;
        }
        String movieUrl = musical.getMovieUrl();
        Uri videoUrl = Uri.parse(movieUrl);
        // The musical travels with the request as its tag, so listener callbacks can tell which
        // musical a request or result belongs to.
        DownloadRequest request = new DownloadRequest.Builder(outputDir, videoUrl)
                .setListener(listener).setTag(musical)
                .setKind(2).build();
        outputs.add(request);
    }

    /**
     * Each constructor sets only one of musical and musicals, and run enqueues whichever one is
     * non-null.
     */
    static class PreloadTask extends TimerTask {
        Musical musical;
        List<Musical> musicals;
        DownloadRequest.Listener listener;

        public PreloadTask(Musical music, DownloadRequest.Listener listener) {
            this.listener = listener;
            this.musical = music;
        }

        public PreloadTask(List<Musical> musics, DownloadRequest.Listener listener) {
            this.listener = listener;
            this.musicals = musics;
        }

        @Override
        public void run() {
            if (musical != null) {
                enqueue(musical, listener);
            } else if (musicals != null) {
                enqueueAll(musicals, listener);
            }
        }
    }

    static class ForwardingListener implements DownloadRequest.Listener {
        DownloadRequest.Listener delegate = null;

        public ForwardingListener(DownloadRequest.Listener listener) {
            delegate = listener;
        }

        @Override
        public void onComplete(DownloadResult result) {
            if (null != delegate) {
                delegate.onComplete(result);
            }
            // Runs after the delegate, and even when there is no delegate, so every finished
            // download moves the queue on.
            queue.playNext();
        }

        @Override
        public void onStart(DownloadRequest request) {
            if (null != delegate) {
                delegate.onStart(request);
            }
        }

        @Override
        public void onProgress(DownloadRequest request, long currentBytes, long totalBytes) {
            if (null != delegate) {
                delegate.onProgress(request, currentBytes, totalBytes);
            }
        }
    }

    static class PreloadQueue {
        LinkedList<DownloadRequest> pending = new LinkedList<>();
        DownloadRequest current;
        /**
         * Holds the last task passed to schedule. playNext resets it to null once pending runs
         * dry.
         */
        TimerTask scheduled = null;

        public synchronized void schedule(TimerTask runner) {
            this.scheduled = runner;
            if (null != scheduled) {
                AppGlobals.getTimer().schedule(scheduled, 250L);
            }
        }

        public synchronized void playNext() {
            // Example: pending holds B and C with the same URL as current A, and A is no longer
            // active. B is dropped by the else branch, the recursive call drops C the same way,
            // and the final empty poll sets current to null.
            DownloadRequest next = pending.pollFirst();
            if (null == next) {
                current = null;
                scheduled = null;
            } else if (null == current || !StringUtils3.equals(current.getUrl().toString(), next.getUrl().toString())
                    || CachingFileDownloader.isActive(current)) {
                // The request being replaced is cancelled before the next one is handed to the
                // downloader.
                if (null != current) {
                    CachingFileDownloader.cancel(current);
                }
                current = next;
                CachingFileDownloader.enqueue(current);
            } else {
                playNext();
            }
        }

        public synchronized void enqueue(List<DownloadRequest> requests) {
            if (null == requests || requests.isEmpty()) {
                return;
            }
            for (DownloadRequest request : requests) {
                pending.add(request);
            }
            // Starts work only when idle. Otherwise the new requests wait until the current
            // download's onComplete calls playNext.
            if (null == current) {
                playNext();
            }
        }

        /**
         * Does not cancel the timer task held in scheduled, so a preload already waiting on the
         * timer can still add requests after the clear.
         */
        public synchronized void clear() {
            pending.clear();
            if (null != current) {
                CachingFileDownloader.cancel(current);
                current = null;
            }
        }
    }

}
