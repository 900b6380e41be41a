/*
 * Runs statistics for one base directory on a private HandlerThread: logEvent routes each SEvent
 * by its post strategy, and EventHandler feeds events into a StatisticQueueImpl that shares the
 * same handler. Immediate-post events are uploaded on that thread and then queued, immediate-write
 * events are appended to the current file on the caller's thread, and all others are only queued.
 * The constructor starts the thread, start begins the queue's flushing, and stop tears both down.
 */
package app.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talnenia.lively.stats.base.SPostStrategy;
import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.utils.SUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class StatisticManager {

    private EventHandler handler;
    private StatisticQueue queue;
    private String appKey;
    private HashMap<String, Object> extraParams;
    private String baseDir;
    private HandlerThread thread = new HandlerThread("Statistic_" + System.currentTimeMillis());

    public StatisticManager(String baseDir) {
        this.baseDir = baseDir;
        // The thread must be running before getLooper, which waits for its looper; the handler and
        // queue depend on that looper.
        thread.start();
        handler = new EventHandler(thread.getLooper());
        queue = new StatisticQueueImpl(handler, baseDir);
    }

    public void start() {
        queue.start();
    }

    public void stop() {
        // Add and post messages not yet handled are discarded here, not processed.
        handler.removeCallbacksAndMessages(null);
        // quitSafely exists from API 18; older releases can only quit at once.
        if (VersionUtils.isJellyBeanMr2OrAbove()) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        queue.stop();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        queue.setAppKey(appKey);
    }

    public LinkedList<SEvent> getEvents() {
        return queue.getEvents();
    }

    public void setExtraParams(Map params) {
        // The map must be a HashMap or null; any other Map type fails the cast.
        this.extraParams = (HashMap<String, Object>) params;
        queue.setExtraParams(params);
    }

    public void logEvent(SEvent event) {
        if (SPostStrategy.IMMEDIATELAY_POST == event.getPostStrategy()) {
            sendPostImmediately(event);
        } else if (SPostStrategy.IMMEDIATELAY_WRITE_FILE == event.getPostStrategy()) {
            writeToFile(event);
        } else {
            sendAddEvent(event);
        }
        return;
    }

    private void sendAddEvent(SEvent event) {
        final int what = EVENT_ADD;
        Message msg = new Message();
        msg.what = what;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    private void sendPostImmediately(SEvent event) {
        final int what = EVENT_POST;
        Message msg = new Message();
        msg.what = what;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    private void writeToFile(SEvent event) {
        // Runs synchronously on the calling thread, not on the handler thread.
        String currentFile = SUtils.getCurrentFile(baseDir, "statistic_");
        SUtils.writeEvent(currentFile, event);
    }

    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_POST:
                    SUtils.postEvent((SEvent) msg.obj, extraParams, appKey);
                    // falls through: the event is also queued
                case EVENT_ADD:
                    queue.addEvent((SEvent) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private static final int EVENT_POST = 11;
    private static final int EVENT_ADD = 12;
}
