/*
 * Plays a Track's local audio through an IjkMediaPlayer in segments. play prepares the file muted,
 * onPrepared leaves the player paused at the track's start offset and reports the duration, and
 * resume unmutes it and starts at the current speed. Each pause pushes the position onto
 * positionStack. popPausePosition drops the latest position and flags a seek, so the next resume
 * continues from the previous pause, or from the start offset once the stack is empty. After
 * release, play creates a new player, while resume, pause and playSafely do nothing.
 */
package com.talnenia.musically.utils;

import android.content.Context;

import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import app.media.AppHostConfig;
import app.media.MediaFiles;
import app.media.MusLogger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusAudioPlayerManager implements IMediaPlayer.OnPreparedListener {
    public PlaybackListener listener;

    private IjkMediaPlayer mediaPlayer;
    private int startPosition = 0;
    private int maxPlayMs = 15 * 1000;
    private Context context;
    private int duration = 0;
    private float speed = AppHostConfig.zoomInSteps[2];
    /**
     * Holds the last volume set: 0 from play until the first resume raises it to 1.
     */
    private float volume = 0;
    private Stack<Long> positionStack = new Stack<>();
    /**
     * Set only by popPausePosition. Without it, resume continues from wherever the player stopped.
     */
    private boolean seekPending;

    private Track track;

    public MusAudioPlayerManager(Context context) {
        this.context = context;
        mediaPlayer = new IjkMediaPlayer();
    }

    public void play(Track audio, int maxPlayMs) {
        // Returns silently if the local file is missing. The File.exists check below repeats the
        // test.
        if (!MediaFiles.fileExists(audio.getLocalSongURL())) {
            return;
        }
        File file = new File(audio.getLocalSongURL());
        if (file.exists()) {
            if (mediaPlayer == null) {
                mediaPlayer = new IjkMediaPlayer();
            }

            seekPending = false;
            positionStack.clear();
            track = audio;
            startPosition = audio.getAudioStartMs();
            this.maxPlayMs = maxPlayMs;

            // stop and reset return a player that already held a track to the idle state that
            // setDataSource needs.
            mediaPlayer.stop();
            mediaPlayer.reset();
            volume = 0f;
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setOnPreparedListener(this);

            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                // Preparation is asynchronous and onPrepared runs when it completes. An
                // IOException is only printed, which leaves the player unprepared.
                mediaPlayer._prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (volume != 1) {
                volume = 1f;
                mediaPlayer.setVolume(volume, volume);
            }

            // Example: start offset 3000, pauses at 5000 and 8000, then popPausePosition removes
            // 8000 and the next resume seeks to 5000. With the stack emptied it seeks to 3000.
            long position = startPosition;
            if (!positionStack.empty()) {
                position = positionStack.peek();
            }

            if (seekPending) {
                seekPending = false;
                mediaPlayer.seekTo(position);
            }

            // Speed is applied on every resume, so a setSpeed call takes effect at the next
            // resume.
            mediaPlayer.setSpeed(speed);
            mediaPlayer.start();

            if (this.listener != null) {
                this.listener.onPlayStateChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // Acts only while playing, so a second pause pushes no duplicate position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                if (this.listener != null) {
                    this.listener.onPlayStateChanged(false);
                }

                mediaPlayer.pause();
                long position = mediaPlayer.getCurrentPosition();
                if (position >= 0) {
                    // Negative positions are logged and not stored.
                    positionStack.push(position);
                } else {
                    MusLogger.error("AudioPlayerManager", "Error. Invalid position: %d", position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void popPausePosition() {
        // On an empty stack no seek is scheduled.
        if (!positionStack.empty()) {
            positionStack.pop();
            seekPending = true;
        }
    }

    public void playSafely(Track audio, int maxPlayMs) {
        // Does nothing after release, unlike play, and swallows any exception that play throws.
        if (mediaPlayer != null) {
            try {
                play(audio, maxPlayMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                // After this, mediaPlayer is null until play creates a new one.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        if (player == null) {
            MusLogger.error("AudioPlayerManager", "Invalid player in onPrepared");
            return;
        }

        // The listener is told playback is stopped while the player waits, paused, at the start
        // offset for resume.
        if (this.listener != null) {
            this.listener.onPlayStateChanged(false);
        }

        player.pause();
        player.seekTo(startPosition);

        // The listener receives the duration in the same units that getDuration returns.
        duration = (int) player.getDuration();
        if (this.listener != null) {
            this.listener.onProgress(duration);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller. onPrepared is the only caller of onProgress here, and
     * onPlayStateChanged is called from resume, pause and onPrepared.
     */
    public static interface PlaybackListener {
        void onProgress(int second);

        void onPlayStateChanged(boolean playing);
    }
}
