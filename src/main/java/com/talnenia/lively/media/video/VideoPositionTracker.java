/*
 * Polls a ChannelVideoView every 20 ms on the main looper and passes progress to a
 * PlaybackListener, along with near-start and near-finish notices. The constructor starts the tick
 * loop at once. Ticks do nothing until a listener is set and the view carries a tag. The status
 * field keeps the two edge notices from repeating on every tick. stop() ends the loop for good and
 * drops both references, because startTicking is reached only from the constructor and stopped is
 * never reset.
 */
package com.talnenia.lively.media.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.service.storage.domain.Cast;

public class VideoPositionTracker {

    /**
     * Both references are volatile and are copied into locals at the start of each check. A stop()
     * that nulls them partway through a tick therefore cannot leave the check using half-cleared
     * state.
     */
    private volatile ChannelVideoView videoView;

    private volatile PlaybackListener listener;

    private Handler handler;
    /**
     * onStarting fires again only after status has left STATUS_STARTING, for example after a
     * finish when playback returns to the first 100 ms.
     */
    private int status = STATUS_NONE;
    private boolean stopped;

    /**
     * Ticks use this message code; TickHandler ignores any other code.
     */
    private static final int MAX_MSG_WHAT = 0x10;

    private static final int STATUS_NONE = 0;
    private static final int STATUS_STARTING = 1;
    private static final int STATUS_FINISHING = 2;

    /**
     * Windows in milliseconds: a playing position from 1 to 100 counts as near start, and 100 ms
     * or less remaining counts as near finish.
     */
    private static final int START_SAFE_DELTA = 100;
    private static final int FINISH_SAFE_DELTA = 100;

    private static final int VOICE_FINISH_SAFE_DELTA = 300;


    public VideoPositionTracker(ChannelVideoView channelVideoView) {
        this.videoView = channelVideoView;

        startTicking();
    }

    private void startTicking() {
        // Binding to the main looper makes every tick, and so every listener callback, run on the
        // main thread whichever thread built the tracker.
        handler = new TickHandler(Looper.getMainLooper());

        // schedule the first tick
        handler.sendEmptyMessageDelayed(MAX_MSG_WHAT, 20);
    }

    /**
     * Runs once per tick. It skips the tick when the listener, the view or the tag is missing, or
     * when the view is not playing with a positive duration and position.
     */
    private void checkCurrentPosition() {
        PlaybackListener listener = this.listener;
        ChannelVideoView videoView = this.videoView;
        if (listener == null || videoView == null) {
            return;
        }

        // ignore null tag
        if (videoView.getTag() == null) {
            return;
        }

        int duration = videoView.getDuration();
        int currentPosition = videoView.getCurrentPosition();

        // A position of 0 is skipped, so a tick taken before playback has advanced reports
        // nothing.
        if (videoView.isPlaying() && duration > 0 && currentPosition > 0) {

            if (status != STATUS_STARTING && currentPosition <= START_SAFE_DELTA) {
                listener.onStarting();
                // The listener may call stop() from inside the callback. Returning here keeps
                // status from overwriting the reset and stops the remaining callbacks on the local
                // listener copy.
                if (stopped) {
                    return;
                }
                status = STATUS_STARTING;

                DebugLog.log("checkCurrentPosition: STATUS_STARTING, current position=%d"
                        , currentPosition);
            }

            // Example: with duration 10000 and position 9750, 250 ms remain. That triggers
            // onFinishing only for a type 2 tag (limit 300), not for other tags (limit 100).
            int finishSafeDelta = FINISH_SAFE_DELTA;

            // The tag is cast without a check, so any non-null tag set on the view must be a Cast,
            // or this throws.
            Cast cast = (Cast) videoView.getTag();
            if (cast.getType() == 2) {
                finishSafeDelta = VOICE_FINISH_SAFE_DELTA;
            }

            if (status != STATUS_FINISHING && (duration - currentPosition) <= finishSafeDelta) {
                listener.onFinishing();
                if (stopped) {
                    return;
                }
                status = STATUS_FINISHING;

                DebugLog.log("checkCurrentPosition: STATUS_FINISHING, current position=%d"
                        , currentPosition);
            }

            // Math.min clamps an overshooting position: position 10020 with duration 10000 is
            // reported as 10000.
            listener.onProgress(Math.min(currentPosition, duration), duration, videoView.getTag());

            DebugLog.log("checkCurrentPosition: current position=%d", currentPosition);
        }
    }

    /**
     * stopped is set before pending messages are removed. A tick that is already running sees it
     * and does not reschedule, and removeCallbacksAndMessages(null) drops every queued tick.
     */
    public void stop() {
        stopped = true;
        status = STATUS_NONE;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoView = null;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class so the handler can call checkCurrentPosition and read the tracker's stopped
     * and handler fields.
     */
    class TickHandler extends Handler {
        public TickHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MAX_MSG_WHAT) {
                checkCurrentPosition();

                // schedule the next tick
                if (!stopped) {
                    // The next tick is queued only after the check finishes, so the real interval
                    // is 20 ms plus the time the check takes.
                    handler.sendEmptyMessageDelayed(MAX_MSG_WHAT, 20);
                }
            }
        }
    }

    public interface PlaybackListener {
        /**
         * called while video is near starting
         */
        void onStarting();

        /**
         * called while video is near finishing
         */
        void onFinishing();

        /**
         * called while the track is ticking
         */
        void onProgress(int currentPosition, int duration, Object tag);
    }
}
