/*
 * Runs FileDownloadRequest2 downloads one at a time from a static queue. enqueue wraps the
 * request's callback in QueueCallback, adds the request at the front or back, and calls startNext,
 * which starts the head only when nothing is current. When a download succeeds or fails,
 * QueueCallback forwards to the original callback, clears currentDownload and starts the next. The
 * queue and currentDownload are guarded by the FileDownloadQueue class lock.
 */
package app.media;

import android.util.Log;

import java.util.LinkedList;

public class FileDownloadQueue {
    private static LinkedList<FileDownloadRequest2> queue = new LinkedList<>();
    private static FileDownloadRequest2 currentDownload;

    static class QueueCallback<T> implements DownloadRequestCallback<T> {
        private DownloadRequestCallback callback;

        public QueueCallback(DownloadRequestCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T res) {
            Log.d("FileQueueDownload", "onResponse");
            if (callback != null) {
                callback.onSuccess(res);
            }
            synchronized (FileDownloadQueue.class) {
                currentDownload = null;
                if (!queue.isEmpty()) {
                    FileDownloadQueue.startNext();
                }
            }
        }

        @Override
        public boolean isActive() {
            return this.callback != null ? this.callback.isActive() : true;
        }

        @Override
        public void onError(Throwable t) {
            Log.e("FileQueueDownload", "onException throwable=" + t);
            if (callback != null) {
                callback.onError(t);
            }
            synchronized (FileDownloadQueue.class) {
                currentDownload = null;
                if (!queue.isEmpty()) {
                    FileDownloadQueue.startNext();
                }
            }
        }
    }

    public static void enqueue(FileDownloadRequest2 request, boolean isFront) {
        if (request != null) {
            // Skipping a callback that is already wrapped keeps a request enqueued again from
            // being wrapped twice.
            if (!(request.getCallback() instanceof QueueCallback)) {
                request.setCallback(new QueueCallback((DownloadRequestCallback) request.getCallback()));
            }
            addToQueue(request, isFront);
            startNext();
        }
    }

    private static synchronized void addToQueue(FileDownloadRequest2 request, boolean isFront) {
        // A request already queued, compared by equals, keeps its place even when isFront is true.
        if (!queue.contains(request)) {
            if (isFront) {
                queue.addFirst(request);
            } else {
                queue.add(request);
            }
        }
    }

    private static synchronized void startNext() {
        FileDownloadRequest2 request = null;
        if (currentDownload == null) {
            try {
                request = queue.pollFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (request != null) {
                // An inactive request is never executed. onSuccess(null) on its QueueCallback
                // forwards null to the original callback and re-enters startNext, so a run of
                // inactive requests is skipped in one call on the calling thread.
                if (request.getCallback().isActive()) {
                    Log.d("FileQueueDownload", "startDownload");
                    currentDownload = request;
                    request.execute();
                } else {
                    request.getCallback().onSuccess(null);
                }
            }
        }
    }
}
