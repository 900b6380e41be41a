package com.talnenia.directly.common.videocall.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.opentok.android.BaseAudioDevice;

import java.nio.ByteBuffer;

/**
 * The call's audio device: captures 16-bit mono PCM from the microphone (voice-communication
 * source) into the SDK's audio bus, and plays the bus's render data in voice-call mode.
 */
public class CustomAudioDevice extends BaseAudioDevice {

    private static final int SAMPLE_RATE = 44100;
    private static final int NUM_CHANNELS = 1;
    // 10 ms of 16-bit mono samples per transfer.
    private static final int SAMPLES_PER_BUFFER = SAMPLE_RATE / 100;
    private static final int BYTES_PER_BUFFER = SAMPLES_PER_BUFFER * 2;

    private final AudioManager audioManager;
    private final AudioSettings captureSettings = new AudioSettings(SAMPLE_RATE, NUM_CHANNELS);
    private final AudioSettings renderSettings = new AudioSettings(SAMPLE_RATE, NUM_CHANNELS);

    private AudioRecord recorder;
    private AudioTrack player;
    private Thread captureThread;
    private Thread renderThread;
    private volatile boolean capturing;
    private volatile boolean rendering;

    public CustomAudioDevice(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean initCapturer() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, BYTES_PER_BUFFER * 2));
        } catch (IllegalArgumentException e) {
            recorder = null;
        }
        return recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED;
    }

    @Override
    public boolean startCapturer() {
        if (recorder == null) {
            return false;
        }
        recorder.startRecording();
        capturing = true;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_BUFFER);
                byte[] chunk = new byte[BYTES_PER_BUFFER];
                while (capturing) {
                    int read = recorder.read(chunk, 0, BYTES_PER_BUFFER);
                    if (read <= 0) {
                        continue;
                    }
                    buffer.clear();
                    buffer.put(chunk, 0, read);
                    getAudioBus().writeCaptureData(buffer, read / 2);
                }
            }
        }, "CallAudioCapture");
        captureThread.start();
        return true;
    }

    @Override
    public boolean stopCapturer() {
        capturing = false;
        joinQuietly(captureThread);
        captureThread = null;
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
        }
        return true;
    }

    @Override
    public boolean destroyCapturer() {
        stopCapturer();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        return true;
    }

    @Override
    public boolean initRenderer() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            player = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, BYTES_PER_BUFFER * 2), AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            player = null;
        }
        return player != null && player.getState() == AudioTrack.STATE_INITIALIZED;
    }

    @Override
    public boolean startRenderer() {
        if (player == null) {
            return false;
        }
        player.play();
        rendering = true;
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_BUFFER);
                byte[] chunk = new byte[BYTES_PER_BUFFER];
                while (rendering) {
                    buffer.clear();
                    int samples = getAudioBus().readRenderData(buffer, SAMPLES_PER_BUFFER);
                    if (samples <= 0) {
                        continue;
                    }
                    buffer.rewind();
                    buffer.get(chunk, 0, samples * 2);
                    player.write(chunk, 0, samples * 2);
                }
            }
        }, "CallAudioRender");
        renderThread.start();
        return true;
    }

    @Override
    public boolean stopRenderer() {
        rendering = false;
        joinQuietly(renderThread);
        renderThread = null;
        if (player != null && player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            player.stop();
        }
        return true;
    }

    @Override
    public boolean destroyRenderer() {
        stopRenderer();
        if (player != null) {
            player.release();
            player = null;
        }
        return true;
    }

    @Override
    public int getEstimatedCaptureDelay() {
        return 0;
    }

    @Override
    public int getEstimatedRenderDelay() {
        return 0;
    }

    @Override
    public AudioSettings getCaptureSettings() {
        return captureSettings;
    }

    @Override
    public AudioSettings getRenderSettings() {
        return renderSettings;
    }

    @Override
    public boolean setOutputMode(OutputMode mode) {
        super.setOutputMode(mode);
        audioManager.setSpeakerphoneOn(mode == OutputMode.SpeakerPhone);
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private static void joinQuietly(Thread thread) {
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
