/*
 * Plays sound pool samples on its own looper thread, started from the constructor. run creates the
 * handler, and each message carries a sample id in arg1 and a loop count in arg2; the handler
 * plays it at the current music volume and records the stream id per sample. The MediaPlayer
 * callbacks start a prepared player when autoStart is set and reset it on error. release stops the
 * looper and frees the pool.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class SoundPlayer extends Thread implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SoundPool.OnLoadCompleteListener {
    protected static final String TAG = SoundPlayer.class.getSimpleName();

    protected final Context context;
    protected final SoundPool soundPool;
    protected final AudioManager audioManager;
    protected Handler handler;
    protected SparseArray<Object> sounds;
    protected volatile SparseIntArray streamIds;
    protected volatile boolean soundEnabled = true;
    protected volatile boolean autoStart = true;
    protected boolean prepared;
    protected float volume = 0.8f;

    public SoundPlayer(Context context, int numSources) {
        this.context = context;
        sounds = new SparseArray<>();
        streamIds = new SparseIntArray();
        soundPool = new SoundPool(numSources, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The handler is created in run on the new thread, so it can still be null right after the
        // constructor returns.
        start();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new SoundHandler();
        Looper.loop();
    }

    /**
     * Ends the looper thread and frees the sound pool; the owner calls it once the player is done.
     */
    public void release() {
        // Checking for null covers release being called before run has created the handler.
        if (handler != null) {
            handler.getLooper().quit();
        }
        soundPool.release();
    }

    private int playSound(final int sound, final int loop) {
        int streamId = 0;

        // Disabled sound or a sample id of zero or less gives stream id 0 without touching the
        // pool.
        if (soundEnabled && sound > 0) {
            float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Turns the stream volume into a 0 to 1 fraction; 12 of 15 steps plays at 0.8 on both
            // channels.
            curVolume /= maxVolume;
            streamId = soundPool.play(sound, curVolume, curVolume, 1, loop, 1);
        }

        return streamId;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.v(TAG, "onLoadComplete(" + sampleId + ", " + status + ")");
    }

    class SoundHandler extends Handler {
        private SoundHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int soundId = msg.arg1;
            int loop = msg.arg2;

            int streamId = playSound(soundId, loop);
            // SoundPool.play returns 0 when it fails, so only real streams are stored; a later
            // play of the same sample replaces the stored id.
            if (0 != streamId) {
                streamIds.put(soundId, streamId);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Without autoStart the player stays idle and prepared stays false.
        if (autoStart) {
            prepared = true;
            player.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int errorType, int errorCode) {
        if (null != player) {
            player.reset();
            prepared = false;
        }

        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called for it.
        return true;
    }
}
