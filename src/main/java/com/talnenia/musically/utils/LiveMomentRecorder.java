package com.talnenia.musically.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.talnenia.musically.musmedia.ffmpeg.LiveMomentVideo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import app.media.BitmapUtils;
import app.media.StorageDirs;

import org.apache.commons.io.IOUtils;

/**
 * Turns the preview frames a camera view stored for a live moment into a short video. On its own
 * thread it writes them, upright and at the output size, as livemoment0.jpg to
 * livemoment(N-1).jpg in the video directory (where the screen plays them back), then has
 * LiveMomentVideo make the video from those pictures.
 */
public class LiveMomentRecorder {

    /**
     * The camera view that holds the frames: N = LiveMomentVideo.defaultStep NV21 frames at the
     * preview size.
     */
    public interface FrameSource {
        byte[][] getPixelBufs();

        int getCameraPreviewWidth();

        int getCameraPreviewHeight();

        int getCameraRotation();
    }

    public interface RecordListener {
        /** The frames are being written. */
        void onFramesStarted();

        /** Every frame is written as a picture. */
        void onFramesFinished();

        void onVideoReady(String videoPath);

        void onError(Exception ex);
    }

    private final WeakReference<Activity> activityRef;
    private final FrameSource cameraView;
    private final int width;
    private final int height;
    private RecordListener listener;
    private Thread worker;

    public LiveMomentRecorder(Activity activity, FrameSource cameraView, int width, int height) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.cameraView = cameraView;
        this.width = width;
        this.height = height;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Called once the view has filled its last frame slot. A call while a recording is still
     * being made is ignored.
     */
    public synchronized void startRecording() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "live_moment_recorder");
        worker.start();
    }

    private void record() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (listener != null) {
            listener.onFramesStarted();
        }
        try {
            File dir = StorageDirs.getVideoDir();
            byte[][] frames = cameraView.getPixelBufs();
            int previewWidth = cameraView.getCameraPreviewWidth();
            int previewHeight = cameraView.getCameraPreviewHeight();
            int rotation = cameraView.getCameraRotation();
            for (int i = 0; i < LiveMomentVideo.defaultStep; i++) {
                writeFrame(frames[i], previewWidth, previewHeight, rotation, new File(dir, "livemoment" + i + ".jpg"));
            }
            if (listener != null) {
                listener.onFramesFinished();
            }

            File video = new File(dir, UUID.randomUUID() + ".mp4");
            LiveMomentVideo.extractFrames(dir.getAbsolutePath(), video.getAbsolutePath());
            if (listener != null) {
                listener.onVideoReady(video.getAbsolutePath());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * The frame is NV21 at the preview size; it is turned by the camera rotation and scaled to the
     * output size.
     */
    private void writeFrame(byte[] nv21, int previewWidth, int previewHeight, int rotation, File file) throws Exception {
        int[] rgb = new int[previewWidth * previewHeight];
        BitmapUtils.decodeFrameToPixels(rgb, nv21, previewWidth, previewHeight);
        Bitmap frame = Bitmap.createBitmap(rgb, previewWidth, previewHeight, Bitmap.Config.RGB_565);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
        Bitmap scaled = BitmapUtils.scaleBitmap(upright, width, height, false);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // compress reports a failed write only through its result.
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed: " + file);
            }
            out.close();
        } finally {
            IOUtils.closeQuietly(out);
            frame.recycle();
            if (upright != frame) {
                upright.recycle();
            }
            if (scaled != upright) {
                scaled.recycle();
            }
        }
    }
}
