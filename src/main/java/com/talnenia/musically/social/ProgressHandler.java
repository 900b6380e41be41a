package com.talnenia.musically.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts a shown percentage up on the main thread while a long step runs: startProgress gives the
 * range the step covers, and the handler sends one message a percent, msg.what holding the
 * value, until it reaches the end of the range. A subclass shows msg.what and calls
 * super.handleMessage, which schedules the next value.
 */
public class ProgressHandler extends Handler {

    private int end;
    private long interval;
    private boolean stopped = true;

    public ProgressHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Starts counting from start to end, spread over the given seconds. A range still counting is
     * dropped.
     */
    public void startProgress(int start, int end, int seconds) {
        removeCallbacksAndMessages(null);
        this.end = end;
        this.interval = end > start ? seconds * 1000L / (end - start) : 0;
        this.stopped = false;
        sendEmptyMessage(start);
    }

    public void stopProgress() {
        stopped = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!stopped && msg.what < end) {
            sendEmptyMessageDelayed(msg.what + 1, interval);
        }
    }
}
