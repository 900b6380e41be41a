/*
 * Turns requests to download musical videos into one chain of downloads in which only the newest
 * request counts. Every public call hands its work to one background thread. The shared
 * RequestQueue drops the pending downloads, cancels any earlier scheduled task and arms a new one
 * 250 ms later. When the task fires it builds DownloadRequests, replaces the pending list and
 * starts the last one through CachingFileDownloader. Each finished download calls back through
 * ForwardingCallback, which tells the caller's listener and then starts the next pending request.
 */
package app.media;

import android.net.Uri;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 将下载请求进行过滤：只保留最新的
 */
public class VideoFileRequester {
    /**
     * Shared by every caller. Its methods are synchronized because they run on the worker thread,
     * on the timer's thread and in download callbacks.
     */
    private static RequestQueue queue = new RequestQueue();

    /**
     * Cancels and requests reach the queue on one background thread, in the order they were made,
     * so a cancelAll followed by an enqueue never drops the new request.
     */
    private static final Executor worker = Executors.newSingleThreadExecutor();

    /**
     * Clears what is pending and scheduled and detaches the listener of the running download,
     * without cancelling that download.
     */
    public static void cancelAll() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                queue.cancel();
            }
        });
    }

    /**
     * @param musical      主资源
     * @param extra1       附属资源
     * @param extra2       附属资源
     */
    public static void enqueueAll(final Musical musical, final Musical extra1, final Musical extra2,
                                  final DownloadRequest.Listener listener) {
        // networkPlay is false here, so the main musical passes the same content checks as the
        // extras in addRequest and may be skipped.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                RequestTask task = new RequestTask(musical, extra1, extra2, false, listener);
                queue.scheduleLatest(task);
            }
        });
    }

    /**
     * A null musical is ignored. networkPlay is true, so the musical is added without content
     * checks, and the extras are null.
     */
    public static void enqueue(final Musical musical, final DownloadRequest.Listener listener) {
        if (musical == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                RequestTask task = new RequestTask(musical, null, null, true, listener);
                queue.scheduleLatest(task);
            }
        });
    }

    /**
     * Downloads every musical of the list, one after another, each reported to the listener. Like
     * enqueue, it replaces the requests still pending, and no content check skips a musical.
     */
    public static void enqueue(final List<Musical> musicals, final DownloadRequest.Listener listener) {
        // A null or empty list is ignored before anything pending is replaced.
        if (musicals == null || musicals.isEmpty()) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The requests are built only when the timer fires. With musicals [A, B, C] the
                // pending list is [A, B, C], and playNext takes from the end, so C downloads
                // before B and A.
                queue.scheduleLatest(new TimerTask() {
                    @Override
                    public void run() {
                        File file = StorageDirs.getDownloadDir();
                        ForwardingCallback forwarding = new ForwardingCallback(listener);
                        LinkedList<DownloadRequest> requestList = new LinkedList<DownloadRequest>();
                        for (Musical musical : musicals) {
                            addRequestWithCallback(file, musical, forwarding, requestList);
                        }
                        queue.replaceAll(requestList);
                    }
                });
            }
        });
    }

    /**
     * Requests are added as extra1, then extra2, then the main musical, so pollLast starts the
     * main musical first and extra2 next. If every musical is filtered out, the list is empty,
     * replaceAll does nothing and the running download goes on.
     */
    private static void buildAndEnqueue(Musical musical, Musical extra1, Musical extra2,
                                        boolean needNetworkPlay,
                                        DownloadRequest.Listener listener) {
        File file = StorageDirs.getDownloadDir();
        ForwardingCallback forwarding = new ForwardingCallback(listener);
        LinkedList<DownloadRequest> requestList = new LinkedList<DownloadRequest>();
        addRequest(file, extra1, forwarding, requestList);
        addRequest(file, extra2, forwarding, requestList);
        if (needNetworkPlay) {
            addRequestWithCallback(file, musical, forwarding, requestList);
        } else {
            addRequest(file, musical, forwarding, requestList);
        }

        queue.replaceAll(requestList);
    }

    /**
     * Skips a null musical, long content, a blank movie URL and musical type 7; only the others
     * get a request. The two log calls before the check run on every call.
     */
    private static void addRequest(File file, Musical musical, DownloadRequest.Listener forwarding, List<DownloadRequest> list) {
        if(musical == null){
            MusLogger.debugCaller("jdoe","createVideoFileRequest musical is null");
        }else {
            MusLogger.debugCaller("jdoe","createVideoFileRequest id="+musical.getId()+
            ",needNetworkPlay="+musical.isLongContent());
        }

        if(musical != null && !musical.isLongContent() && StringUtils2.isNotBlank(musical.getMovieUrl())
                && musical.getMusicalType() != 7){
            DownloadRequest request = new DownloadRequest.Builder(file,
                    Uri.parse(NetworkQuality.getPlayUrl(musical)))
                    .setListener(forwarding)
                    .setTimeout(musical.getMusicalId())
                    .setTag(musical)
                    .setKind(2)
                    .build();
            list.add(request);
        }
    }

    /**
     * Only a null musical is skipped; otherwise this builds the same request as addRequest.
     */
    private static void addRequestWithCallback(File file, Musical musical, ForwardingCallback forwarding, LinkedList<DownloadRequest> list) {
        if (musical != null) {
            DownloadRequest request = new DownloadRequest.Builder(file, Uri.parse(NetworkQuality.getPlayUrl(musical)))
                    .setListener(forwarding)
                    .setTimeout(musical.getMusicalId())
                    .setTag(musical)
                    .setKind(2)
                    .build();
            list.add(request);
        }
    }

    static class ForwardingCallback implements DownloadRequest.Listener {
        DownloadRequest.Listener listener = null;

        public ForwardingCallback(DownloadRequest.Listener listener) {
            this.listener = listener;
        }

        /**
         * The caller's listener gets the result before playNext runs.
         */
        @Override
        public void onComplete(DownloadResult result) {
            if (listener != null) {
                listener.onComplete(result);
            }
            //下载结束后尝试播放下一个
            queue.playNext();
        }

        @Override
        public void onStart(DownloadRequest request) {
            if (listener != null) {
                listener.onStart(request);
            }
        }

        @Override
        public void onProgress(DownloadRequest request, long bytesWritten, long totalSize) {
            if (listener != null) {
                listener.onProgress(request, bytesWritten, totalSize);
            }
        }
    }

    static class RequestQueue {
        DownloadRequest current;
        LinkedList<DownloadRequest> pending = new LinkedList<DownloadRequest>();

        TimerTask scheduled = null;

        /**
         * Cancels the previously scheduled task and clears pending before arming the new task 250
         * ms later. Two calls 100 ms apart therefore cancel the first task before it fires, and
         * only the second builds requests.
         */
        public synchronized void scheduleLatest(TimerTask task) {
            if (scheduled != null) {
                scheduled.cancel();
                scheduled = null;
            }
            pending.clear();
            scheduled = task;
            if (scheduled != null) {
                AppGlobals.getTimer().schedule(scheduled, 250);
            }
        }

        /**
         * 尝试播放下载
         * 从栈顶取下一个未执行的任务。
         */
        public synchronized void playNext() {
            // Takes from the end of pending. When nothing is left, current and scheduled are reset
            // to null, so the chain stops.
            DownloadRequest next = pending.pollLast();
            if (next == null) {
                current = null;
                scheduled = null;
            } else {
                // If next has the same URL as current and CachingFileDownloader reports current as
                // not active, current keeps going with next's listener, and nothing is cancelled
                // or enqueued.
                if (current != null && StringUtils3.equals(current.getUrl().toString(), next.getUrl().toString())
                        && !CachingFileDownloader.isActive(current)) {
                    //已经被标记为取消了，我们更新它的callback.
                    current.setListener(next.getListener());
                } else {
                    // Otherwise the running request is cancelled, and next becomes current and is
                    // enqueued.
                    if (current != null) {
                        CachingFileDownloader.cancel(current);
                    }
                    current = next;
                    CachingFileDownloader.enqueue(current);
                }
            }
        }

        public synchronized void replaceAll(List<DownloadRequest> requests) {
            if (requests == null || requests.isEmpty()) {
                return;
            }
            pending.clear();
            pending.addAll(requests);
            playNext();
        }

        public synchronized void cancel() {
            if (scheduled != null) {
                scheduled.cancel();
                scheduled = null;
            }
            pending.clear();

            if (current != null) {
                current.setListener(null);
            }
        }
    }

    /**
     * Delayed work for scheduleLatest. Requests are built only when the timer fires, so a task
     * cancelled first never builds any.
     */
    static class RequestTask extends TimerTask {
        DownloadRequest.Listener listener;
        Musical musical;
        //确保主视频第一个下载
        Musical extraMusical1;
        Musical extraMusical2;
        boolean networkPlay;


        public RequestTask(Musical musical, Musical extraMusical1, Musical extraMusical2, boolean networkPlay, DownloadRequest.Listener listener) {
            this.listener = listener;
            this.musical = musical;
            this.extraMusical1 = extraMusical1;
            this.extraMusical2 = extraMusical2;
            this.networkPlay = networkPlay;
        }

        @Override
        public void run() {
            buildAndEnqueue(musical, extraMusical1, extraMusical2, networkPlay, listener);
        }
    }
}
