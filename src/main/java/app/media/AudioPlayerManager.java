/*
 * Plays one audio file at a time through a single reused MediaPlayer held by a lazily created
 * singleton, routed to the speaker or away from it. playWithSpeaker sets routing first, then
 * creates or resets the player, swaps in the completion listener, and prepares and starts
 * synchronously. pause, togglePlayPause and the position getters all act on that same player, and
 * releasePlayer drops it so the next play builds a new one. enableSpeaker and disableSpeaker share
 * the static savedVolume: enabling stores the voice-call volume before raising it to the maximum,
 * and disabling writes it back.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class AudioPlayerManager {
    /**
     * Voice-call stream volume captured by enableSpeaker and restored by disableSpeaker. It is
     * static, so it is shared by all callers, and it starts at 0 until enableSpeaker runs with the
     * speakerphone off.
     */
    static private int savedVolume = 0;
    private MediaPlayer player;
    private static AudioPlayerManager instance;
    private OnCompletionListener completionListener;

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    private AudioPlayerManager() {
    }

    /**
     * Routing comes from the stored chat preference rather than from the caller.
     */
    void play(Context context, File file, OnCompletionListener completionListener) throws IOException {
        playWithSpeaker(context, file, ChatPreferences.getInstance().isAudioMediaPlayType(), completionListener);
    }

    public void playWithSpeaker(Context context, File file, boolean useSpeaker, OnCompletionListener completionListener) throws IOException {
        if (useSpeaker) {
            enableSpeaker();
        } else {
            disableSpeaker();
        }
        // reset returns a used player to the idle state; per the MediaPlayer state rules,
        // setDataSource on a player that is not idle throws IllegalStateException.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        // The listener is replaced on every call, so a listener from an earlier play no longer
        // fires once a new file starts.
        this.completionListener = completionListener;
        if (this.completionListener != null) {
            player.setOnCompletionListener(this.completionListener);
        } else {
            player.setOnCompletionListener(null);
        }
        player.setDataSource(context, Uri.fromFile(file));
        // prepare blocks until the file is ready. An IOException from setDataSource or prepare
        // reaches the caller, and the player stays allocated but not started.
        player.prepare();
        player.start();
    }

    public boolean isPlaying() {
        if (player != null && player.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasPlayer(){
        return player != null;
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
        }
    }

    /**
     * A paused player resumes only when its position is past 0. With no player, or at position 0,
     * the call does nothing.
     */
    public void togglePlayPause() {
        if (player != null) {
            if (player.isPlaying()) {
                pause();
            } else {
                if (player.getCurrentPosition() > 0) {
                    resume();
                }
            }
        }
    }

    /**
     * start can throw if the player is not in a startable state. The exception is printed and
     * swallowed so toggling never crashes the caller.
     */
    private void resume() {
        if (player != null) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 while no player exists, so progress math in callers must handle a zero total.
     */
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * The listener is cleared first. Any exception from the calls below is printed and skips the
     * remaining steps, which leaves player non-null.
     */
    public void releasePlayer() {
        completionListener = null;
        if (player != null) {
            try {
                player.stop();
                player.release();
                player.setOnCompletionListener(null);
                player = null;
                MusLogger.debugCaller("media player manager is destroyed");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * MODE_IN_CALL is set on every call. Volume is saved and raised only when the speakerphone is
     * off, so a second call in a row does not overwrite savedVolume with the already-maxed value.
     */
    public static void enableSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) AppGlobals.getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);

            if (!audioManager.isSpeakerphoneOn()) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                // Flag 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the speakerphone is on. The mode depends on API level: below Honeycomb
     * MODE_IN_CALL, otherwise MODE_IN_COMMUNICATION. The voice-call volume then goes back to
     * savedVolume.
     */
    public static void disableSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) AppGlobals.getContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
