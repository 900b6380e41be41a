/*
 * IjkVideoView that picks its player type at construction and uses an AtomicBoolean to pass on
 * only the first release call until the player is used again. Every constructor sets playerType to
 * 1, then initPlayer replaces it with getDefaultType, 2 unless a subclass overrides it, and passes
 * it to setPlayerType. videoDuration is only stored and read back, never derived here.
 */
package com.talnenia.directly.common.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicBoolean;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

public class MusVideoView extends IjkVideoView {
    private AtomicBoolean releasing;
    private long videoDuration;
    private int playerType;

    public MusVideoView(Context context) {
        super(context);
        this.playerType = 1;
        this.releasing = new AtomicBoolean(false);
        initPlayer();
    }

    public MusVideoView(Context context, int type) {
        super(context, type);
        this.playerType = 1;
        this.releasing = new AtomicBoolean(false);
        initPlayer();
    }

    public MusVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.playerType = 1;
        this.releasing = new AtomicBoolean(false);
        initPlayer();
    }

    public MusVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.playerType = 1;
        this.releasing = new AtomicBoolean(false);
        initPlayer();
    }

    @TargetApi(21)
    public MusVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.playerType = 1;
        this.releasing = new AtomicBoolean(false);
        initPlayer();
    }

    private void initPlayer() {
        this.playerType = getDefaultType();
        setPlayerType(this.playerType);
    }

    public int getDefaultType() {
        return 2;
    }

    // The releasing flag keeps the player from being released twice.
    @Override
    public void release(boolean cleantargetstate) {
        if (!this.releasing.get()) {
            this.releasing.set(true);
            super.release(cleantargetstate);
        }
    }

    @Override
    public void release() {
        // Unlike the boolean overload, this one catches and prints exceptions from the player's
        // release; the flag stays set even when release throws.
        if (!this.releasing.get()) {
            try {
                this.releasing.set(true);
                super.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVideoURI(Uri uri) {
        try {
            super.setVideoURI(uri);
            // Only a non-null uri lets a later release through again; an IllegalStateException
            // from the player is printed and leaves the flag unchanged.
            if (uri != null) {
                this.releasing.set(false);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Starting, like seekTo, means the player is in use again, so the next release call goes
        // through.
        this.releasing.set(false);
        super.start();
    }

    public void seekTo(int msec) {
        this.releasing.set(false);
        super.seekTo(msec);
    }

    public long getVideoDuration() {
        return this.videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Lets callers mark the player as released, or allow release again, without calling release.
     */
    public void setReleasing(boolean releasing) {
        this.releasing.set(releasing);
    }
}
