package app.media;

import android.graphics.Bitmap;

/**
 * Sets up one VideoTranscoder and runs it on a thread of its own. The listener hears of the start,
 * the progress, the end or an error on that thread.
 */
public class VideoExporterBuilder {
    private final VideoTranscoder transcoder = new VideoTranscoder();
    private VideoTranscoder.TranscodeListener listener;
    private Bitmap watermark;
    private Bitmap cover;
    private Thread worker;

    /**
     * Re-encodes the video track, drawing the overlays on it.
     */
    public VideoExporterBuilder enableFastStart() {
        transcoder.enableVideo();
        return this;
    }

    /**
     * Keeps the input's audio: it is merged into the output after the video is encoded.
     */
    public VideoExporterBuilder enableKeepAudio() {
        transcoder.enableAudio();
        return this;
    }

    public VideoExporterBuilder setInputPath(String inputPath) {
        transcoder.setInputPath(inputPath);
        return this;
    }

    public VideoExporterBuilder setOutputPath(String outputPath) {
        transcoder.setOutputPath(outputPath);
        return this;
    }

    public VideoExporterBuilder setListener(VideoTranscoder.TranscodeListener listener) {
        this.listener = listener;
        transcoder.setListener(listener);
        return this;
    }

    /**
     * The mode the frames are drawn in, the colour filter chosen for the musical; 0 draws them as
     * they are.
     */
    public VideoExporterBuilder setQuality(int mode) {
        transcoder.setRenderMode(mode);
        return this;
    }

    /**
     * A picture drawn over every frame.
     */
    public VideoExporterBuilder setWatermark(Bitmap watermark) {
        this.watermark = watermark;
        return this;
    }

    /**
     * A text and a cover picture that fade in over the last second of the video.
     */
    public VideoExporterBuilder setWatermarkText(String text, Bitmap cover) {
        transcoder.setOverlayText(text);
        this.cover = cover;
        return this;
    }

    public VideoExporterBuilder setRotation(int rotation) {
        transcoder.setRotation(rotation);
        return this;
    }

    /**
     * The size of the frames as decoded.
     */
    public VideoExporterBuilder setCrop(int width, int height) {
        transcoder.setInputSize(width, height);
        return this;
    }

    public VideoExporterBuilder setOutputSize(int width, int height, boolean flip) {
        transcoder.setOutputSize(width, height, flip);
        return this;
    }

    /**
     * false leaves the watermark and the closing cover out.
     */
    public VideoExporterBuilder setHardwareEncode(boolean watermarked) {
        transcoder.setPreserveAspect(watermarked);
        return this;
    }

    /**
     * Starts the export; a second call does nothing.
     */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        transcoder.setOverlay(watermark, cover);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transcoder.transcode();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(transcoder, e);
                    }
                }
            }
        }, "video-export");
        worker.start();
    }

    /**
     * Stops a running export; the listener then gets onError.
     */
    public void cancel() {
        transcoder.cancel();
    }

    public synchronized boolean isRunning() {
        return worker != null && worker.isAlive();
    }
}
