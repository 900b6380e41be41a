// Stand-in for the streaming SDK's IjkVideoView widget: a frame that opens a video through the stand-in IjkMediaPlayer, which has no decoder and so reports an error; nothing is rendered.
package streamly.zhiliaoapp.com.ijkplayer_widget.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private int playerType = 1;
    private boolean accurateSeek;
    private boolean mediaCodecEnabled;
    private boolean silentMode;
    private boolean soundTouch;
    private int render;
    private int aspectRatio;
    private float speed = 1.0f;
    private Uri uri;
    /** The player of the current video, or null. */
    public IMediaPlayer mediaPlayer;
    private boolean streaming;
    private int seekOnStart;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, int playerType) {
        super(context);
        this.playerType = playerType;
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setAccurateSeekEnabled(boolean enabled) {
        accurateSeek = enabled;
    }

    public void setSoundTouchEnabled(boolean enabled) {
        soundTouch = enabled;
    }

    /** Only one render surface kind exists here; the choice is kept. */
    public void setRender(int render) {
        this.render = render;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    private void openVideo() {
        release(false);
        if (uri == null) {
            return;
        }
        final IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setSpeed(speed);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (seekOnStart > 0) {
                    mp.seekTo(seekOnStart);
                    seekOnStart = 0;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(onCompletionListener);
        player.setOnInfoListener(onInfoListener);
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(uri.toString());
            player.prepareAsync();
        } catch (IOException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /** Pauses the current video on true and starts it again on false. */
    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            start();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /** Opens the current video again (after a release that kept the target). */
    public void resume() {
        openVideo();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer == null ? -1 : (int) mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (clearTargetState) {
            uri = null;
        }
    }

    public void release() {
        release(true);
    }

    /** Releases the player and keeps the video to open again. */
    public void releasePlayer() {
        release(false);
    }

    /** Marks the source as played through the streaming cache. */
    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /** Position (ms) to seek to once the next video is prepared. */
    public void seekOnStart(int msec) {
        this.seekOnStart = msec;
    }

    /** Obfuscated name of the release call (as callers write it). */
    public void a(boolean clearTargetState) {
        release(clearTargetState);
    }

    /** Obfuscated name of the release call (as callers write it). */
    public void a() {
        release();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }
}
