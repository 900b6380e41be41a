package app.media;

import android.app.Activity;
import android.view.ViewGroup;

import com.talnenia.directly.common.media.MusVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video file in a view added to the given container. start plays from the beginning
 * once the clip has ended; resume goes on from a pause.
 */
public class VideoPlayerView {
    private final MusVideoView videoView;

    public VideoPlayerView(Activity activity, ViewGroup container, String path) {
        videoView = new MusVideoView(activity);
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(path);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void start() {
        videoView.start();
    }

    public void resume() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void release() {
        videoView.release();
    }
}
