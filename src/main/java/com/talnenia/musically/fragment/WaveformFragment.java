package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnenia.musically.musuikit.waveform.view.WaveformView;

import app.media.SoundFile;

/**
 * Shows the waveform of an audio file with a window of fixed length over it that the user drags
 * sideways to choose where the clip starts. Subclasses name the file.
 */
public abstract class WaveformFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WaveformView waveformView;
    private SoundFile soundFile;
    private Thread loader;
    private boolean paused;
    private int selectionStartMs;
    private int selectionDurationMs;
    private float lastTouchX;

    protected abstract String getAudioPath();

    /**
     * The window: where it starts and how long it is, in milliseconds.
     */
    public void setSelection(int startMs, int durationMs) {
        selectionStartMs = Math.max(0, startMs);
        selectionDurationMs = Math.max(0, durationMs);
        applySelection();
    }

    /**
     * Where the window starts now, in milliseconds of the audio.
     */
    public int getSelectionStartMs() {
        return selectionStartMs;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        waveformView = new WaveformView(inflater.getContext(), null);
        int height = (int) (96 * getResources().getDisplayMetrics().density);
        root.addView(waveformView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        waveformView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onWaveformTouch(event);
            }
        });
        waveformView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop && soundFile != null) {
                    showSoundFile();
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWaveform();
    }

    @Override
    public void onDestroyView() {
        if (waveformView != null) {
            waveformView.recycleBitmap();
            waveformView = null;
        }
        super.onDestroyView();
    }

    /**
     * Decodes the audio off the main thread and draws it once decoded. A file that cannot be
     * decoded leaves the waveform empty.
     */
    protected void loadWaveform() {
        if (soundFile != null) {
            showSoundFile();
            return;
        }
        final String path = getAudioPath();
        if (path == null || (loader != null && loader.isAlive())) {
            return;
        }
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final SoundFile decoded = SoundFile.create(path);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            soundFile = decoded;
                            showSoundFile();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "waveform-loader");
        loader.start();
    }

    /**
     * While paused the window does not follow touches.
     */
    protected void pauseWaveform() {
        paused = true;
    }

    protected void resumeWaveform() {
        paused = false;
        if (waveformView != null) {
            waveformView.invalidate();
        }
    }

    private void showSoundFile() {
        if (waveformView == null || soundFile == null) {
            return;
        }
        if (!waveformView.hasSoundFile()) {
            waveformView.setSoundFile(soundFile);
        }
        waveformView.reload();
        applySelection();
    }

    private int getTotalMs() {
        if (soundFile == null || soundFile.getSampleRate() <= 0) {
            return 0;
        }
        return (int) (1000L * soundFile.getNumFrames() * soundFile.getSamplesPerFrame() / soundFile.getSampleRate());
    }

    private void applySelection() {
        int totalMs = getTotalMs();
        if (waveformView == null || totalMs <= 0) {
            return;
        }
        int width = waveformView.screenWidth;
        int durationMs = Math.min(selectionDurationMs > 0 ? selectionDurationMs : totalMs, totalMs);
        selectionStartMs = Math.min(selectionStartMs, totalMs - durationMs);
        int left = (int) ((long) selectionStartMs * width / totalMs);
        int right = (int) ((long) (selectionStartMs + durationMs) * width / totalMs);
        waveformView.setLeftDraw(left);
        waveformView.setRightDraw(right);
        waveformView.invalidate();
    }

    private boolean onWaveformTouch(MotionEvent event) {
        int totalMs = getTotalMs();
        if (paused || waveformView == null || totalMs <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                int width = Math.max(1, waveformView.screenWidth);
                selectionStartMs = Math.max(0, selectionStartMs + (int) (dx * totalMs / width));
                applySelection();
                return true;
            default:
                return true;
        }
    }
}
