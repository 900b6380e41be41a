/*
 * Drives a preview MusVideoView for a segmented recording. The constructor adds the view to a
 * holder, sizes it and starts it, and the info listener then keeps it paused on the first rendered
 * frame. play, pause, deleteLastSegment, resume and reset move a small state machine and a stack
 * of pause positions, so that after a segment is deleted the next play seeks back to where the
 * previous segment ended. release clears everything and drops the view, after which the methods
 * that check videoView do nothing.
 */
package com.talnenia.musically.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.IOException;
import java.util.Stack;

import app.media.AppHostConfig;
import app.media.ScreenUtils;
import app.media.MusLogger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class MusVideoPlayerManager {
    private MusVideoView videoView;

    private PlayStateListener listener;

    /**
     * -1 means the duration has not been read yet. getDuration fills it in lazily and release
     * resets it.
     */
    private int duration = -1;

    /**
     * Positions where each recorded segment ended; the top is the latest.
     */
    private Stack<Integer> pausePositions = new Stack<>();

    private boolean fitToScreen;

    /**
     * playSpeed is the requested speed and currentSpeed is the one last given to the view. play
     * pushes playSpeed only when the two differ.
     */
    private float playSpeed = defaultSpeed;

    private float currentSpeed = defaultSpeed;

    private String videoPath;

    private STATE state = STATE.IDLE;

    /**
     * Static, so it is set before the instance field initializers above read it.
     */
    private static final float defaultSpeed = AppHostConfig.zoomInSteps[2];

    enum STATE {
        IDLE, STARTED, PLAYED, DELETED, PAUSED
    }

    public MusVideoPlayerManager(Context context, ViewGroup holder, String filePath, final int ratioW, final int ratioH) {
        videoView = new MusVideoView(context);
        holder.addView(videoView);

        videoPath = filePath;
        // The preview starts semi-transparent at 0.2 alpha.
        setVideoAlpha(0.2f);
        videoView.setSoundTouchEnabled(true);
        videoView.setAccurateSeekEnabled(true);
        videoView.setRender(2);
        videoView.setAspectRatio(6);
        videoView.setVideoPath(filePath);

        // Half the stored screen width, with the height from the requested ratio using integer
        // math. Example: 1080 px and 9:16 give 540×960. A ratioW of 0 would throw.
        int width = ScreenUtils.getStoredScreenWidth() / 2;
        int height = width * ratioH / ratioW;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        videoView.setLayoutParams(layoutParams);

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mp != null) {
                    int w = mp.getVideoWidth();
                    int h = mp.getVideoHeight();

                    if (w > 0 && h > 0) {
                        adjustAspectRatio(w, h, ratioW, ratioH);
                    }
                }
            }
        });

        // The duration is read right after starting the view.
        videoView.start();
        state = STATE.STARTED;
        duration = getDuration();

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (videoView == null)
                    return false;

                switch (what) {
                    // Any first rendered frame pauses the view, leaving a still preview, and in
                    // IDLE it also rewinds to 0.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        videoView.pause();
                        if (state == STATE.IDLE) {
                            videoView.seekTo(0);
                        }
                        break;
                    // In STARTED this event pauses the view. In PLAYED it replaces the top pause
                    // position with the player's extra value, logging both, and reports playing.
                    // Other states ignore it.
                    case 10100:
                        if (state == STATE.STARTED) {
                            videoView.pause();
                        } else if (state == STATE.PLAYED) {
                            if (!pausePositions.isEmpty()) {
                                int p = pausePositions.pop();
                                MusLogger.info("MusVideoPlayerManager", "old:%d, new:%d", p, extra);
                                pausePositions.push(extra);
                            }
                            if (listener != null) {
                                listener.onPlayStateChanged(true);
                            }
                        }
                        break;
                }

                return false;
            }
        });
    }

    public void adjustAspectRatio(int w, int h, final int ratioW, final int ratioH) {
        if (videoView == null)
            return;

        // The first choice applies when h < 4/3·w and the requested ratio is taller than the
        // video. Example: 1280×720 with 9:16 gives 1706 > 720 and 1.78 > 0.56, so fitToScreen is
        // false. A 720×1280 video fails the first test, so fitToScreen is true.
        if (1.3333333333333333 * w > h && (float) ratioH / ratioW > (float) h / w) {
            videoView.setAspectRatio(6);
            fitToScreen = false;
        } else {
            videoView.setAspectRatio(1);
            fitToScreen = true;
        }
    }

    public boolean isFitToScreen() {
        return fitToScreen;
    }

    public void setMusic(Musical music) {
        if (videoView == null)
            return;
        videoView.updatePlayerType(music);
    }

    public void setListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to STARTED and seeks to the latest pause position, or to 0 if there is none.
     */
    public void resume() {
        if (videoView == null)
            return;
        state = STATE.STARTED;
        videoView.start();
        if (!pausePositions.empty()) {
            videoView.seekTo(pausePositions.peek());
        } else {
            videoView.seekTo(0);
        }
    }

    public void setVideoAlpha(float alpha) {
        if (videoView == null)
            return;
        videoView.setAlpha(alpha);
    }

    public void setPlaySpeed(float speed) {
        this.playSpeed = speed;
    }

    public void play() {
        if (videoView == null)
            return;
        MusLogger.info("MusVideoPlayerManager", "play pos:" + videoView.getCurrentPosition());
        applySpeed(playSpeed);
        videoView.start();

        // After a delete, the view seeks to the end of the remaining last segment and the listener
        // is not called here. Every other state reports playing at once.
        if (state == STATE.DELETED) {
            if (!pausePositions.empty()) {
                MusLogger.info("MusVideoPlayerManager", "play seek pos:" + pausePositions.peek());
                videoView.seekTo(pausePositions.peek());
            } else {
                videoView.seekTo(0);
            }
        } else {
            if (listener != null) {
                listener.onPlayStateChanged(true);
            }
        }

        state = STATE.PLAYED;
    }

    public void pause() {
        MusLogger.info("MusVideoPlayerManager", "pause");
        // Acts only after play, so repeated pauses push a single position.
        if (state == STATE.PLAYED) {
            if (listener != null) {
                listener.onPlayStateChanged(false);
            }
            videoView.pause();
            int pos = videoView.getCurrentPosition();
            // The position is clamped to the duration. Example: 15,040 reported with a duration of
            // 15,000 stores 15,000.
            if (pos > duration) {
                pos = duration;
            }
            MusLogger.info("MusVideoPlayerManager", "pause pos:" + pos);
            pausePositions.push(pos);
            state = STATE.PAUSED;
        }
    }

    public void deleteLastSegment() {
        // The state changes to DELETED only if a position was actually removed.
        if (!pausePositions.empty()) {
            pausePositions.pop();
            state = STATE.DELETED;
        }

        MusLogger.info("MusVideoPlayerManager", "deleteLastSegment size:" + pausePositions.size());
    }

    /**
     * Rewinds the view and forgets all segments, but keeps the view and the cached duration.
     */
    public void reset() {
        MusLogger.info("MusVideoPlayerManager", "reset");
        if (videoView == null)
            return;
        videoView.seekTo(0);
        pausePositions.clear();
        state = STATE.STARTED;
    }

    public void release() {
        MusLogger.info("MusVideoPlayerManager", "release");
        pausePositions.clear();
        duration = -1;
        // With duration back at -1, a later getDuration reads the metadata again.
        state = STATE.IDLE;

        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release(true);
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the duration from file metadata once and caches it. Any failure, such as missing
     * metadata, falls back to 60,000.
     */
    public int getDuration() {
        if (duration == -1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();//创建一个空的MediaMetadataRetriever对象
            try {
                retriever.setDataSource(videoPath);//用这个方法获取媒体资料，媒体的路径名为videoPath
                int interval = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//播放时长单位为毫秒
                duration = interval;
            } catch (Exception ex) {
                ex.printStackTrace();
                duration = 60 * 1000;
            } finally {
                try {
                    retriever.release();//释放MediaMetadataRetriever资源并移除与之相关联的资源
                } catch (IOException e) {
                    // release declares IOException on newer SDKs
                    e.printStackTrace();
                }
            }
        }

        return duration;
    }

    /**
     * Exact float comparison decides whether to skip. currentSpeed is updated only when the view
     * exists, yet true is returned even without a view.
     */
    private boolean applySpeed(float speed) {
        if (currentSpeed == speed) {
            MusLogger.warn("MusVideoPlayerManager", "No need set again with the same speed:%f", speed);
            return false;
        }

        if (videoView != null) {
            videoView.setSpeed(speed);
            currentSpeed = speed;
        }

        return true;
    }

    /**
     * Called from play, pause and the info listener.
     */
    public interface PlayStateListener {
        void onPlayStateChanged(boolean isPlaying);
    }
}
