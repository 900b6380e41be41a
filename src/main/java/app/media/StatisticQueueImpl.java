/*
 * Buffers SEvents in memory and uploads them in batches, keeping failed batches as files to
 * resend. A batch flushes when 20 events are held or every 30 seconds via a Timer; flushEvents
 * posts a copy as a FlushTask, which uploads on the handler's thread. A failed batch is written to
 * its file and the name joins pendingFiles; each later success deletes its file and posts an
 * upload of the next pending name, so resends go one at a time after successes.
 */
package app.media;

import android.os.Handler;

import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SSystemEvent;
import com.talnenia.lively.stats.utils.SUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StatisticQueueImpl implements StatisticQueue {

    private LinkedList<String> pendingFiles = new LinkedList<>();
    private LinkedList<SEvent> events = new LinkedList<>();
    private HashMap<String, Object> extraParams = new HashMap<>();
    private Handler handler;
    private String baseDir;
    private String currentFile;
    private String deepDir;
    private String appKey;
    private long deepDirSize;
    private Timer timer;

    StatisticQueueImpl(Handler handler, String baseDir) {
        this.handler = handler;
        this.baseDir = baseDir;
        this.deepDir = this.baseDir + File.separator + "deep";
        timer = new Timer();
    }

    @Override
    public void start() {
        // Posted before the timer is scheduled, so the loss check sits ahead of any flush task in
        // the handler's queue.
        checkLoss();
        // A new file name for the first flush, each flush then takes the next one. A leftover file
        // stays with the loss check, to be resent.
        currentFile = SUtils.generateFilePath(baseDir, "statistic_");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                flushEvents();
            }
        };
        // Delay 0 makes the first timed flush run at once on the Timer thread; flushEvents is
        // synchronized because that thread and addEvent's caller both touch the list.
        timer.schedule(timerTask, 0, FLUSH_INTERVAL);
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void setExtraParams(Map params) {
        // A null map keeps the previous one; other Map types fail the cast.
        if (params != null) {
            extraParams = (HashMap<String, Object>) params;
        }
    }

    @Override
    public synchronized LinkedList<SEvent> getEvents() {
        return new LinkedList<>(events);
    }

    @Override
    public synchronized void addEvent(SEvent event) {
        events.offer(event);
        MusLogger.debugCaller("onAddEvent: add event, total event count=%d", events.size());
        // The 20th held event triggers a flush inside this call, before the timer's next run.
        if (events.size() >= FLUSH_THRESHOLD) {
            flushEvents();
        }
    }

    public synchronized void flushEvents() {
        if (CollectionUtils.isEmpty(events)) {
            MusLogger.debugCaller("flushEvents: events are empty");
            return;
        }
        MusLogger.debugCaller("flushEvents: flush events count=%d", events.size());
        // The copy is what FlushTask uploads, so clearing the list afterwards does not affect it.
        postEvents(new LinkedList<>(events), currentFile);
        // The next batch gets its own file, so its success does not delete this one if it failed.
        currentFile = SUtils.generateFilePath(baseDir, "statistic_");
        events.clear();
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        pendingFiles.clear();
        // A cancelled Timer cannot schedule again, so start must not be called after stop on this
        // instance.
        timer.cancel();
        synchronized (this) {
            events.clear();
        }
        extraParams.clear();
    }

    private void postEvents(LinkedList<SEvent> events, String fileName) {
        handler.post(new FlushTask(events, fileName));
    }

    private void postFile(String fileName) {
        handler.post(new PostFileTask(fileName));
    }

    private void checkLoss() {
        handler.post(new LossCheckTask());
    }

    private void handlePostResult(SUtils.PostResult result, String fileName) {
        // Any other result value leaves the pending list and files untouched.
        if (SUtils.PostResult.POST_SUCCESSED == result) {
            removePendingFile(fileName);
        } else if (SUtils.PostResult.POST_FAILED == result) {
            addPendingFile(fileName);
        }
    }

    private void addPendingFile(String fileName) {
        if (pendingFiles.contains(fileName)) {
            return;
        }
        pendingFiles.add(fileName);
        // The cap is 100 names: adding a 101st drops the oldest name from the list.
        if (pendingFiles.size() > POST_FILE_THRESHOLD) {
            pendingFiles.removeFirst();
        }
    }

    private void removePendingFile(String fileName) {
        pendingFiles.remove(fileName);
        SUtils.deleteFile(fileName);
        if (pendingFiles.size() > 0) {
            // Takes the head name and uploads it; that upload's result comes back here or to
            // addPendingFile, chaining the resends.
            postFile(pendingFiles.remove());
        }
    }

    class FlushTask implements Runnable {

        private LinkedList<SEvent> events;
        private String fileName;

        FlushTask(LinkedList<SEvent> events, String fileName) {
            this.events = events;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            SUtils.PostResult result = SUtils.postEvents(events, extraParams, appKey);
            // A failed batch is kept in its file, the name addPendingFile keeps for resending.
            if (SUtils.PostResult.POST_FAILED == result) {
                for (SEvent event : events) {
                    SUtils.writeEvent(fileName, event);
                }
            }
            handlePostResult(result, fileName);
        }
    }

    class PostFileTask implements Runnable {

        private String fileName;

        PostFileTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            SUtils.PostResult result = SUtils.postFile(extraParams, appKey, fileName);
            handlePostResult(result, fileName);
        }
    }


    class LossCheckTask implements Runnable {

        @Override
        public void run() {
            // A positive count from SUtils.loadPendingFiles is reported as a loss system event
            // carrying that total.
            long loss = SUtils.loadPendingFiles(pendingFiles, baseDir, "statistic_",
                    POST_FILE_THRESHOLD);
            deepDirSize = SUtils.getDirSize(deepDir);
            if (loss > 0) {
                SSystemEvent systemEvent = new SSystemEvent("SYS_LOG", "loss");
                systemEvent.addParam("totals", loss);
                systemEvent.send();
            }
        }
    }

    private static final int FLUSH_THRESHOLD = 20;
    private static final long FLUSH_INTERVAL = 30 * 1000;
    private static final int POST_FILE_THRESHOLD = 100;

}
