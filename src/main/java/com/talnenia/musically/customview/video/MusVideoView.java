/*
 * Wraps the ijk player view to pick between player type 1 and type 2 from experiment flags and
 * from the kind of musical being shown. It also tracks a releasing flag. The constructors set the
 * default type and turn on accurate seeking. After that, updatePlayerType moves between the types,
 * and each real change goes through switchPlayerType. Calls to a() or a(boolean) set the releasing
 * flag. start, seekTo and setVideoURI with a non-null URI clear it.
 */
package com.talnenia.musically.customview.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.talnenia.musically.musservice.domain.Musical;

import java.util.concurrent.atomic.AtomicBoolean;

import app.media.BuildVersion;
import app.media.ExperimentFlags;
import app.media.MusicalHelper;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

public class MusVideoView extends IjkVideoView {

    /**
     * Mirrors the type last passed to setPlayerType, so reset and switch can skip calls that would
     * change nothing.
     */
    private int currentPlayerType = 1;
    /**
     * Atomic so it can be set and cleared from any thread without locking.
     */
    private AtomicBoolean releasing = new AtomicBoolean(false);

    public MusVideoView(Context context) {
        super(context);
        initPlayerType();
        enableAccurateSeek();
    }

    public MusVideoView(Context context, int playerType) {
        super(context, playerType);
        initPlayerType();
        enableAccurateSeek();
    }

    public MusVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerType();
        enableAccurateSeek();
    }

    public MusVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerType();
        enableAccurateSeek();
    }

    @TargetApi(21)
    public MusVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayerType();
        enableAccurateSeek();
    }

    private void initPlayerType() {
        currentPlayerType = getDefaultType();
        setPlayerType(currentPlayerType);
    }

    public void showVideo() {
        setAlpha(1.0f);
    }

    public void hideVideo() {
        setAlpha(0.0f);
    }

    /**
     * After setting the new type it calls a(), which in this class sets releasing and swallows any
     * exception from the parent.
     */
    protected void switchPlayerType(int type) {
        setPlayerType(type);
        a();
    }

    /**
     * Example: experiment off, current type 1, streaming enabled. The type switches to 2, and the
     * media codec is enabled unless the build reports it unsupported. The codec setting is only
     * touched on this branch.
     */
    public void updatePlayerType(Musical effectiveMusical) {
        if (MusicalHelper.isStreamingVideoPlayEnabled()) {
            switchToAlternateType();

            boolean enableHardwareDecoder = !ExperimentFlags.isExperimentEnabled() && !BuildVersion.isMediaCodecUnsupported();
            setMediaCodecEnabled(enableHardwareDecoder);

        } else if (effectiveMusical == null || (!effectiveMusical.isStory()
                                                && !effectiveMusical.isLongVideo()
                                                && !effectiveMusical.isShow())) {
            // No musical, or no long content (story, long video, show: played from the network),
            // means going back to the default type.
            resetPlayerType();
        } else {
            switchToAlternateType();
        }
    }

    /**
     * Only acts when the type differs from the default. When the experiment flag is on, the
     * default is 2, so a view already on type 2 is left as it is.
     */
    private void resetPlayerType() {
        if (currentPlayerType != getDefaultType()) {
            currentPlayerType = getDefaultType();
            switchPlayerType(currentPlayerType);
        }
    }

    /**
     * Only moves from 1 to 2. A view already on 2 is not switched again.
     */
    private void switchToAlternateType() {
        if (currentPlayerType == 1) {
            currentPlayerType = 2;
            switchPlayerType(currentPlayerType);
        }
    }

    public int getDefaultType() {
        return ExperimentFlags.isExperimentEnabled() ? 2 : 1;
    }

    /**
     * Routes through a(boolean), so muting or unmuting also sets the releasing flag.
     */
    public void setVideoMuted(boolean muted) {
        a(muted);
    }

    @Override
    public void a(boolean release) {
        releasing.set(true);
        super.a(release);
    }

    @Override
    public void a() {
        try {
            releasing.set(true);
            super.a();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An IllegalStateException from the parent is printed, not thrown. A null URI leaves the
     * releasing flag unchanged.
     */
    @Override
    public void setVideoURI(Uri uri) {
        try{
            super.setVideoURI(uri);
            if (uri != null) {
                releasing.set(false);
            }
        }catch (IllegalStateException ise){
            ise.printStackTrace();
        }

    }

    @Override
    public void start() {
        releasing.set(false);
        super.start();
    }

    @Override
    public void seekTo(int time) {
        releasing.set(false);
        super.seekTo(time);
    }

    public void setReleasing(boolean releasing) {
        MusVideoView.this.releasing.set(releasing);
    }

    /**
     * Runs from every constructor, after the player type is set.
     */
    private void enableAccurateSeek() {
        setAccurateSeekEnabled(true);
    }

}
