package app.media;

import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one audio file beside a video preview. start plays from where a pause left off; called
 * while playing or after the end, it plays from the beginning, so the track loops with the video.
 */
public class AudioTrackPlayer {
    private File source;
    private MediaPlayer player;

    public void setSource(File source) {
        this.source = source;
    }

    public void start() {
        try {
            if (player == null) {
                if (source == null) {
                    return;
                }
                player = new MediaPlayer();
                player.setDataSource(source.getAbsolutePath());
                player.prepare();
            } else if (player.isPlaying()) {
                player.seekTo(0);
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
