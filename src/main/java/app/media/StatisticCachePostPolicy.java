/*
 * Batches statistic events. Each cached event is written to the current cache file on the
 * handler's thread and also kept in memory. When 20 writes accumulate or 45 seconds pass between
 * events, the batch is uploaded and a new cache file is started, and a timer repeats the check
 * every 60 seconds. Files whose upload returns 1 are queued, at most 1000, and resent one at a
 * time after a later file upload succeeds. Every tenth success counted in preferences is logged
 * and the count reset. sendEvent uploads a single event directly and hands it back to StatEngine
 * with policy 0 on failure.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.talnenia.common.stat.SException;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

import java.io.File;
import java.util.LinkedList;
import java.util.TimerTask;

/**
 * <b>在调用任何方法前，请先调用start()方法</b>
 */
final class StatisticCachePostPolicy implements StatisticPostPolicy {
    /**
     * Fetched from the AppGlobals context on the first success that needs it.
     */
    private SharedPreferences preferences;
    /**
     * File writes, uploads and cleanup are all posted here, so they run one at a time in the order
     * they were posted.
     */
    private Handler handler;
    private StatisticFileProvider fileProvider;
    private final LinkedList<SEvent> cachedEvents;
    /**
     * Paths of cache files awaiting another upload attempt, oldest first.
     */
    private final LinkedList<String> pendingFiles;
    private File cacheFile;
    private long lastWriteTime = 0L;
    private int writeCount;
    private String uploadUrl;

    StatisticCachePostPolicy(Handler handler, StatisticFileProvider fileProvider) {
        this.pendingFiles = new LinkedList<>();
        this.cachedEvents = new LinkedList<>();
        this.handler = handler;
        this.fileProvider = fileProvider;
    }

    @Override
    public void start(String uploadUrl) {
        // Cleanup is only posted here and runs later on the handler thread.
        cleanupFiles();
        cacheFile = StatisticFileUtils.createCacheFile(fileProvider.getCacheDir(), "statistic_");
        StatisticCachePostPolicy.FlushTimerTask timerTask = new StatisticCachePostPolicy.FlushTimerTask();
        // First run after 60 s, then every 60 s.
        AppGlobals.getTimer().schedule(timerTask, 60 * 1000, 60 * 1000);
        this.uploadUrl = uploadUrl;
    }

    @Override
    public synchronized void cacheEvent(SEvent event) {
        long now = event.getTimestamp();
        writeCount++;
        // On the first event the elapsed-time check starts at 0 rather than measuring from the
        // epoch.
        if (this.lastWriteTime == 0L) {
            this.lastWriteTime = now;
        }
        cachedEvents.offer(event);
        writeEvent(cacheFile, event);
        checkAndFlush(now);
        // The 45-second rule measures the gap since the previous event; for example, events at 0 s
        // and 50 s trigger a flush on the second event.
        this.lastWriteTime = System.currentTimeMillis();
    }

    @Override
    public void sendEvent(SEvent event) {
        int result = StatisticFileUtils.sendEvent(event, this.uploadUrl);
        // A result of 0 means the upload succeeded.
        if (0 == result) {
            onSendSuccess();
        } else {
            event.setPostPolicy(0);
            StatEngine.getInstance().post(event);
        }
    }

    @Override
    public void clear() {
        // Removes any tasks still queued on the handler. A task already running, the timer and
        // files on disk are not affected.
        handler.removeCallbacksAndMessages(null);
        pendingFiles.clear();
        cachedEvents.clear();
    }

    // *****************************************[Runnables]********************************************

    private synchronized void checkAndFlush(long now) {
        StatEngine.log(Log.INFO, "SCachePostPolicy", "checkAndSendEvent " + " mCurrentWriteCount=" + this.writeCount + " mCacheEventList=" + this.cachedEvents.size() + " time=" + (now - this.lastWriteTime));
        // Example: the 20th write since the last flush triggers it, and so does a 45000 ms gap, as
        // long as events are waiting.
        if (20 <= this.writeCount || 45 * 1000L <= now - this.lastWriteTime) {
            if (!cachedEvents.isEmpty()) {
                writeCount = 0;
                // A copy is passed because the list is cleared right after. The write tasks for
                // these events were posted earlier, so they run before the upload.
                sendBatch(new LinkedList<SEvent>(cachedEvents), cacheFile);
                cachedEvents.clear();
                // Later writes go to the new file, while the upload task keeps the old one.
                cacheFile = StatisticFileUtils.createCacheFile(fileProvider.getCacheDir(), "statistic_");
            }
        }
    }

    private void writeEvent(final File file, final SEvent event) {
        handler.post(new WriteEventTask(file, event));
    }

    private void sendBatch(final LinkedList<SEvent> eventsToUpload, final File cacheFile) {
        handler.post(new SendBatchTask(eventsToUpload, cacheFile));
    }

    private void sendFile(String fileName) {
        handler.post(new SendFileTask(fileName));
    }

    private void cleanupFiles() {
        handler.post(new CleanupTask());
    }

    // *****************************************[Results]**********************************************

    private void handleSendResult(int result, String filePath) {
        // Any result other than 0 or 1 leaves the file neither queued nor deleted.
        if (0 == result) {
            onFileSent(filePath);
        } else if (1 == result) {
            addPendingFile(filePath);
        }
    }

    private void addPendingFile(String filePath) {
        pendingFiles.add(filePath);
        // The 1001st path pushes out the oldest one; its file is not deleted here.
        if (pendingFiles.size() > 1000) {
            pendingFiles.removeFirst();
        }
    }

    private void onFileSent(String filePath) {
        pendingFiles.remove(filePath);
        StatisticFileUtils.deleteFile(filePath);
        if (pendingFiles.size() > 0) {
            // remove() takes the head, so the oldest pending file is sent next.
            sendFile(pendingFiles.remove());
        }
        onSendSuccess();
    }

    private int incrementSuccessTimes() {
        if (null == preferences) {
            preferences = AppGlobals.getContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        }
        int times = preferences.getInt("success_times_key", 0);
        preferences.edit().putInt("success_times_key", times + 1).apply();
        // Returns the new count; for example, a stored 9 becomes 10, which triggers the log and
        // the reset.
        return times + 1;
    }

    private void resetSuccessTimes() {
        if (null == preferences) {
            preferences = AppGlobals.getContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        }
        preferences.edit().putInt("success_times_key", 0).apply();
    }

    private void onSendSuccess() {
        int times = incrementSuccessTimes();
        if (times >= 10) {
            StatEngine.log(Log.INFO, "SCachePostPolicy", "update success 10 times");
            StatEngine.logWarn(10);
            resetSuccessTimes();
        }
    }

    // *****************************************[Inner Classes]****************************************

    class FlushTimerTask extends TimerTask {
        private FlushTimerTask() {
        }

        @Override
        public void run() {
            checkAndFlush(System.currentTimeMillis());
        }
    }

    class SendBatchTask implements Runnable {
        private LinkedList<SEvent> events;
        private File file;

        SendBatchTask(LinkedList<SEvent> events, File file) {
            this.events = events;
            this.file = file;
        }

        @Override
        public void run() {
            handleSendResult(StatisticFileUtils.sendEvents(events, uploadUrl), file.getAbsolutePath());
        }
    }

    class SendFileTask implements Runnable {
        private String fileName;

        SendFileTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            handleSendResult(StatisticFileUtils.sendFile(fileName, uploadUrl), fileName);
        }
    }

    class WriteEventTask implements Runnable {
        private File file;
        private SEvent event;

        WriteEventTask(File file, SEvent event) {
            this.file = file;
            this.event = event;
        }

        @Override
        public void run() {
            // Skips writing when 10240 bytes or less are usable and reports error code 1005. The
            // event still stays in the in-memory batch.
            if (null != fileProvider.getCacheDir() && fileProvider.getCacheDir().getUsableSpace() <= 10240L) {
                StatEngine.log(Log.INFO, "SCachePostPolicy", "write space full " + fileProvider.getCacheDir().getAbsolutePath());
                StatEngine.logException(new SException("space full", 1005));
            } else {
                String eventJson = StatisticFileUtils.toJson(event);
                StatisticFileUtils.writeEvent(file, event, eventJson);
            }
        }
    }

    class CleanupTask implements Runnable {
        @Override
        public void run() {
            // The returned count is logged and reported only when positive.
            int count = StatisticFileUtils.cleanupFiles(pendingFiles, fileProvider.getCacheDir(), fileProvider.getCacheLimit(), "statistic_", 1000);
            if (count > 0) {
                StatEngine.log(Log.INFO, "SCachePostPolicy", "remove files " + count);
                StatEngine.logInfo(count);
            }
        }
    }
}
