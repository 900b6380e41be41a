/*
 * Polls a ChannelVideoView every 20 ms on the main looper and turns its position into
 * PositionListener callbacks: onStarting near the start, onFinishing near the end, and onProgress
 * on every tick while the view plays. Polling starts in the constructor and reposts itself until
 * release(), which also drops the view and listener.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnenia.lively.media.video.ChannelVideoView;

public class PositionMonitor {
    private Handler handler;
    private volatile ChannelVideoView videoView;
    private volatile PositionListener listener;
    /**
     * Remembers which edge fired last, so each fires once per pass: with duration 10000, current
     * 150 fires onStarting, 9750 fires onFinishing, and only a return to the first 300 ms fires
     * onStarting again.
     */
    private int status = 0;

    public PositionMonitor(ChannelVideoView videoView) {
        this.videoView = videoView;
        startPolling();
    }

    private void startPolling() {
        handler = new PositionHandler(Looper.getMainLooper());
        handler.sendEmptyMessageDelayed(16, 20);
    }

    private void checkCurrentPosition() {
        // The view's tag is passed as owner to onProgress, so an untagged view gets no callbacks.
        if (listener == null || videoView == null || videoView.getTag() == null) {
            return;
        }
        int duration = videoView.getDuration();
        int current = videoView.getCurrentPosition();
        if (!videoView.isPlaying() || duration <= 0 || current <= 0) {
            return;
        }

        // 离开始300ms时设置消息
        if (status != STATUS_STARTING && current <= 300) {
            listener.onStarting();
            status = STATUS_STARTING;
            LiveLogger.debugCaller("checkCurrentPosition: STATUS_STARTING, current position=%d", current);
        }

        // 离结束300ms时通知消息
        if (status != STATUS_FINISHING && duration - current <= 300) {
            listener.onFinishing();
            status = STATUS_FINISHING;
            LiveLogger.debugCaller("checkCurrentPosition: STATUS_FINISHING, current position=%d", current);
        }

        // Clamps overshoot: current 10050 with duration 10000 reports 10000.
        listener.onProgress(Math.min(current, duration), duration, videoView.getTag());
        LiveLogger.debugCaller("checkCurrentPosition: current position=%d", current);
    }

    public void release() {
        status = STATUS_IDLE;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoView = null;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public interface PositionListener {
        void onStarting();

        void onFinishing();

        void onProgress(int currentPlayPosDuration, int duration, Object owner);
    }

    private static final int STATUS_IDLE = 0x0000;
    private static final int STATUS_STARTING = 0x0001;
    private static final int STATUS_FINISHING = 0x0002;

    class PositionHandler extends Handler {
        public PositionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 16 is handled, the same code startPolling and the repost send.
            if (msg.what != 16) {
                return;
            }
            checkCurrentPosition();
            handler.sendEmptyMessageDelayed(16, 20);
        }
    }
}
