/*
 * Collects statistic events in memory and sends them in batches through a Handler, so posting runs
 * on that handler's thread. start posts a loss check and schedules a timer flush every 45 seconds.
 * addEvent also flushes once 20 events are waiting. Each post result either deletes the log file
 * and retries the next failed file, or queues the file for a later retry. pendingEvents is guarded
 * by this, since the timer thread and callers share it. stop drops queued tasks, cancels the timer
 * and clears state.
 */
package com.talnenia.lively.stats.base;

import android.os.Handler;

import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.utils.SUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventBuffer implements StatisticBuffer {

    private String cacheDir;
    private String deepDir;
    /**
     * Log files waiting for a retry, capped at 100 by markFailed. LossCheckTask fills it, and each
     * success drains it one file at a time.
     */
    private LinkedList<String> failedFiles = new LinkedList<>();
    private LinkedList<SEvent> pendingEvents = new LinkedList<>();
    private String tag;
    private HashMap<String, Object> extras = new HashMap<>();
    private Handler handler;
    private String logFileName;
    private Timer timer;
    /**
     * Directory size of deepDir, measured by LossCheckTask on the handler thread.
     */
    private long cachedFileSize;

    EventBuffer(Handler handler, String cacheDir) {
        this.handler = handler;
        this.cacheDir = cacheDir;
        this.deepDir = this.cacheDir + File.separator + "deep";
        timer = new Timer();
    }

    /**
     * Results other than success or failure leave the file neither deleted nor queued.
     */
    private void handlePostResult(SUtils.PostResult result, String fileName) {
        if (SUtils.PostResult.POST_SUCCESSED == result) {
            markSucceeded(fileName);
        } else if (SUtils.PostResult.POST_FAILED == result) {
            markFailed(fileName);
        }
    }

    private void postEvents(LinkedList<SEvent> events, String fileName) {
        handler.post(new PostEventsTask(events, fileName));
    }

    private void postFile(String fileName) {
        handler.post(new PostFileTask(fileName));
    }

    /**
     * A repeated name is ignored. Once the list passes 100, the oldest entry is dropped, so the
     * 101st distinct failure evicts the first.
     */
    private void markFailed(String fileName) {
        if (failedFiles.contains(fileName)) {
            return;
        }
        failedFiles.add(fileName);

        if (failedFiles.size() > 100) {
            failedFiles.removeFirst();
        }
    }

    /**
     * After deleting the sent file, this posts the head of failedFiles. Each success therefore
     * triggers at most one retry, and retries chain one after another.
     */
    private void markSucceeded(String fileName) {
        failedFiles.remove(fileName);
        SUtils.deleteFile(fileName);

        if (failedFiles.size() > 0) {
            postFile(failedFiles.remove());
        }
    }

    private void checkLostEvents() {
        handler.post(new LossCheckTask());
    }

    @Override
    public void start() {
        // The loss check only reads cacheDir, so posting it before logFileName is set does not
        // matter.
        checkLostEvents();
        logFileName = SUtils.getCurrentLogFile(cacheDir, "statistic_");

        TimerTask flushTask = new TimerTask() {
            @Override
            public void run() {
                flushEvents();
            }
        };

        // The first flush runs at once, then every 45000 ms on the Timer's own thread. After stop
        // has cancelled the Timer, calling start again on this instance throws
        // IllegalStateException.
        int timerInterval = 45 * 1000;
        timer.schedule(flushTask, 0, timerInterval) ;
    }

    @Override
    synchronized public void addEvent(SEvent event) {
        pendingEvents.offer(event);
        DebugLog.log("onAddEvent: add event, total event count=%d", pendingEvents.size());
        // Reaching 20 waiting events sends them at once instead of waiting up to 45 seconds for
        // the timer.
        if (pendingEvents.size() >= 20) {
            flushEvents();
        }
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setExtras(Map extras) {
        // A null map keeps the previous extras. Any map that is not a HashMap fails the cast with
        // ClassCastException, and the caller's map is kept by reference.
        if (null != extras) {
            this.extras = (HashMap<String, Object>) extras;
        }
    }

    @Override
    public void stop() {
        // Removes post tasks that have not yet run; a task already running still finishes.
        handler.removeCallbacksAndMessages(null);
        failedFiles.clear();
        timer.cancel();
        synchronized (this) {
            pendingEvents.clear();
        }
        extras.clear();
    }

    @Override
    synchronized public LinkedList<SEvent> getPendingEvents() {
        // Returns a copy, so callers cannot change the live queue.
        return new LinkedList<>(pendingEvents);
    }

    synchronized public void flushEvents() {
        if (CollectionUtils.isEmpty(pendingEvents)) {
            DebugLog.log("flushEvents: events are empty");
            return;
        }
        DebugLog.log("flushEvents: flush events count=%d", pendingEvents.size());
        // create a new list
        LinkedList<SEvent> events = new LinkedList<>(pendingEvents);
        // The batch is a copy taken before the clear, so the posted task keeps its events. It is
        // tagged with logFileName as set by start.
        postEvents(events, logFileName);
        pendingEvents.clear();
    }

    class PostEventsTask implements Runnable {
        private LinkedList<SEvent> events;
        private String fileName;

        PostEventsTask(LinkedList<SEvent> events, String fileName) {
            this.events = events;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // extras and tag are read when the task runs, not when it was posted.
            SUtils.PostResult result = SUtils.postEvents(this.events, extras, tag);
            handlePostResult(result, this.fileName);
        }
    }

    class PostFileTask implements Runnable {
        private String fileName;

        PostFileTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            SUtils.PostResult result = SUtils.postFile(extras, tag, this.fileName);
            handlePostResult(result, this.fileName);
        }
    }

    class LossCheckTask implements Runnable {
        @Override
        public void run() {
            // When the returned count is positive, it is sent as a SYS_LOG loss event under
            // totals. Files loaded into failedFiles are retried only after some later post
            // succeeds.
            long totalCount = SUtils.loadPendingFiles(failedFiles, cacheDir, "statistic_", 100);
            cachedFileSize = SUtils.getDirectorySize(deepDir);

            if (totalCount > 0) {
                SSystemEvent event = new SSystemEvent("SYS_LOG", "loss");
                event.addParam("totals", totalCount);
                event.send();
            }
        }
    }

}
