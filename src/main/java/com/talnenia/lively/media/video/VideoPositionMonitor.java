/*
 * Polls a ChannelVideoView on the main looper every 20 ms, from construction until release, and
 * turns its playback position into listener callbacks. Each tick needs a listener, a view and a
 * Cast tag on the view. While the video plays, it reports onStarting near the beginning,
 * onFinishing once the remaining time falls within a lead time, and onProgress on every tick. The
 * status field keeps each of the first two from repeating until the other has fired.
 */
package com.talnenia.lively.media.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.service.storage.domain.Cast;

public class VideoPositionMonitor {

    public interface VideoStatusListener {
        /**
         * called when video starting to play
         */
        void onStarting();

        /**
         * called when video is playing
         */
        void onProgress(int currentPos, int duration, Object tag);

        /**
         * called when video is going to finish
         */
        void onFinishing();
    }

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_STARTING = STATUS_IDLE + 1;
    private static final int STATUS_FINISHING = STATUS_STARTING + 1;

    private static final int DELAYED = 20;

    private static final int MSG_CHECK_POSITION = 0X10;

    /**
     * 视频播放结束还有多长时间发出视频即将播放完毕的通知.
     */
    private static final int FINISHING_LEAD_TIME_LIVE = 300;
    private static final int FINISHING_LEAD_TIME_COMMON = 100;
    /**
     * Holds the last edge reported, so onStarting and onFinishing fire once per pass; release sets
     * it back to IDLE.
     */
    private int status = STATUS_IDLE;

    private volatile ChannelVideoView videoView;

    private volatile VideoStatusListener listener;

    private Handler handler;

    private volatile boolean released;

    public VideoPositionMonitor(ChannelVideoView videoView) {
        this.videoView = videoView;
        initHandler();
    }

    private void initHandler() {
        // Polling starts at once; ticks that run before setListener is called return early.
        handler = new PositionHandler(Looper.getMainLooper());
        handler.sendEmptyMessageDelayed(MSG_CHECK_POSITION, DELAYED);
    }

    class PositionHandler extends Handler {

        public PositionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_POSITION) {
                checkCurrentPosition();
                // Reposting only while not released stops a tick that is already running from
                // restarting the loop after release has cleared the queue.
                if (!released) {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_POSITION, DELAYED);
                }
            }
        }
    }

    private void checkCurrentPosition() {
        if (listener == null || videoView == null || null == videoView.getTag()) return;

        int duration = videoView.getDuration();
        int currentPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying() && duration > 0 && currentPosition > 0) {

            if (status != STATUS_STARTING && currentPosition <= 100) {
                listener.onStarting();
                // The listener may call release inside the callback, which nulls listener and
                // videoView, so the tick stops here instead of using them.
                if (released) return;
                status = STATUS_STARTING;
                LogUtils.debug("checkCurrentPosition: STATUS_STARTING, current position=%d", currentPosition);
            }

            // cast type 2 uses the longer lead time
            int threshold = ((Cast) videoView.getTag()).getType() == 2 ? FINISHING_LEAD_TIME_LIVE : FINISHING_LEAD_TIME_COMMON;
            // Example: with duration 10000 and position 9750, the remaining 250 is within 300 for
            // a type 2 cast but not within 100 for other casts, so only the first reports
            // finishing on this tick.
            if (status != STATUS_FINISHING && (duration - currentPosition <= threshold)) {
                listener.onFinishing();
                if (released) return;
                status = STATUS_FINISHING;
                LogUtils.debug("checkCurrentPosition: STATUS_FINISHING, current position=%d", currentPosition);
            }

            // The position is capped at duration, so a reading past the end is reported as the
            // end.
            listener.onProgress(Math.min(currentPosition, duration), duration, videoView.getTag());
            LogUtils.debug("checkCurrentPosition: current position=%d", currentPosition);
        }
    }


    /**
     * Clears pending ticks and drops the listener and view. Polling cannot resume afterwards,
     * since only the constructor starts it.
     */
    public void release() {
        released = true;
        status = STATUS_IDLE;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoView = null;
    }

    public void setListener(final VideoStatusListener listener) {
        this.listener = listener;
    }

}
