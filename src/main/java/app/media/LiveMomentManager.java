/*
 * Captures a short clip from camera preview frames along two paths. Byte-array frames arrive
 * through the first onSurfacePreviewFrame. While isRecording is set, they are kept in frameBuffers
 * at paced intervals. Once the last slot fills, a message to a private handler thread saves them
 * as JPEG files and then encodes them with GifEncoder to outputPath. Texture frames are instead
 * forwarded to the moment manager, which records to outputPath itself and reports progress back
 * through event. startRecording must precede either path, and release drops queued work and stops
 * the handler thread.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talnenia.musically.musmedia.mediastreamer.MusLiveMomentManagerWithTex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class LiveMomentManager implements MusLiveMomentManagerWithTex.LiveMomentStatusLister, PreviewFrameListener {
    private Activity activity;
    private LiveMomentListener listener;

    private MusLiveMomentManagerWithTex momentManager;
    private boolean isRecording;
    private int previewWidth;
    private int previewHeight;
    private int previewOrientation;

    /**
     * Set by startRecording, or by the texture path if still null; both the encoder output and the
     * moment manager's save path use it.
     */
    private String outputPath = null;
    private int encodeWidth = 368;
    private int encodeHeight = 640;

    /**
     * Number of stored byte-array frames; storeFrame stops at GifEncoder.frameRate and
     * resetRecording sets it back to 0.
     */
    private int frameCount = 0;
    private long lastFrameTime = 0;
    /**
     * One slot per captured frame; resetRecording leaves the slots in place, so new frames
     * overwrite them from index 0.
     */
    private byte[][] frameBuffers = new byte[GifEncoder.frameRate][];

    public interface LiveMomentListener {
        void onReset();
        void onError(Exception e);
        void onRenderStart();
        void onFrameAdded();
        void onFinished(String path);
    }

    private HandlerThread handlerThread;
    /**
     * Runs saveFrames and finishRecording on handlerThread; release sets it to null, after which
     * sendDelayedMessage does nothing.
     */
    private LiveMomentHandler handler;

    public LiveMomentManager(Activity activity, int width, int height) {
        this.activity = activity;
        this.encodeWidth = width;
        this.encodeHeight = height;

        this.handlerThread = new HandlerThread("thread_name_livemoment_manager");
        this.handlerThread.start();

        this.handler = new LiveMomentHandler(handlerThread.getLooper(), this);
    }

    @Override
    public void event(int eventType, int errCode) {
        if (listener != null) {
            switch (eventType) {
                case 2:
                    listener.onReset();
                    break;

                case 3:
                    isRecording = false;
                    listener.onFinished(outputPath);
                    break;

                case 4:
                    isRecording = false;
                    listener.onError(new Exception("MusLiveMomentManagerWithTex exception (" + errCode + ")"));
                    break;

                case 5:
                    listener.onFrameAdded();
                    break;
            }
        }
    }

    public void setListener(LiveMomentListener l) {
        this.listener = l;
    }

    /**
     * Registers this as status listener and configures GifEncoder.frameRate capture frames taken
     * 100 ms apart. They are encoded at twice that count per second, with 13 seconds' worth of
     * encode frames. With 10 capture frames that gives 20 fps and 260 encode frames, at the size
     * given to the constructor.
     */
    public void setMomentManager(MusLiveMomentManagerWithTex manager) {
        this.momentManager = manager;
        if (momentManager != null) {
            momentManager.setLiveMomentStatusLister(this);
            MusLiveMomentManagerWithTex.LiveMomentConfig config = new MusLiveMomentManagerWithTex.LiveMomentConfig();
            config.encodeWidth = encodeWidth;
            config.encodeHeight = encodeHeight;
            config.intervalMs = 100;
            config.captureFrames = GifEncoder.frameRate;
            config.encodeFps = config.captureFrames * 2;
            config.encodeFrames = config.encodeFps * 13;
            momentManager.setConfig(config);
        }
    }

    /**
     * Only picks a new random file name and sets the flag; the next preview frame stores data or
     * starts the moment manager's shoot.
     */
    public void startRecording() {
        this.outputPath = StorageDirs.getMediaDir() + "/" + UUID.randomUUID() + ".mp4";
        this.isRecording = true;
    }

    /**
     * Synchronized with storeFrame so the counter and timestamp are not reset mid-store; a
     * lastFrameTime of 0 makes the next frame due at once.
     */
    public synchronized void resetRecording() {
        if (momentManager != null) {
            momentManager.reset();
        }

        this.isRecording = false;

        this.frameCount = 0;
        this.lastFrameTime = 0;
    }

    /**
     * Pending save and encode messages are dropped before the thread quits, so a queued saveFrames
     * or finishRecording does not start after this call.
     */
    public void release() {
        if (momentManager != null) {
            momentManager.release();
        }

        this.isRecording = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public synchronized void onSurfacePreviewFrame(byte[] data, int orientation, int stride, int w, int h,
                                      int yOffset, int dataSize, boolean flip, long timeStampNs) {
        previewWidth = w;
        previewHeight = h;
        // PreviewFrameListener passes the frame's rotation in this sixth argument.
        previewOrientation = yOffset;

        if (isRecording) {
            storeFrame(data, w, h, dataSize, flip);
        }
    }

    @Override
    public void onSurfacePreviewFrame(ExtendedVideoInfo videoInfo, int orientation, int stride,
                                      int width, int height, int format, boolean flipY, long timeStampNs) {
        if (momentManager != null) {
            if (isRecording && !momentManager.isCapturing()) {
                if (outputPath == null) {
                    outputPath = StorageDirs.getMediaDir() + "/" + UUID.randomUUID() + ".mp4";
                }

                momentManager.setSaveFilePath(outputPath);
                momentManager.startLiveMomentShoot();
            }

            momentManager.onSurfacePreviewFrame(videoInfo, orientation, stride, width, height, format, flipY, timeStampNs);
        }
    }

    @Override
    public void onEglContextUpdate(EGLContext context) {
        if (momentManager != null) {
            momentManager.onEglContextUpdate(context);
        }
    }

    /**
     * Posts message 0 with no delay, carrying the format in arg1 and the orientation flag in arg2;
     * handleMessage reads them back as saveFrames(arg2 == 1, arg1).
     */
    private void requestCapture(final int sensorOrientation, final int previewFormat) {
        ShareTiming.lastTime = System.currentTimeMillis();
        long cacheFramesTime = 0;
        sendDelayedMessage(0, sensorOrientation, previewFormat, cacheFramesTime);
    }

    /**
     * The parameter order is what, arg2, arg1, but obtainMessage takes arg1 before arg2, so each
     * value lands in the field its name says.
     */
    private void sendDelayedMessage(final int what, final int arg2, final int arg1, long delayMillisec) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, null), delayMillisec);
        }
    }

    /**
     * Keeps at most GifEncoder.frameRate frames, spaced by isFrameDue. I420 data is converted and
     * other data cloned, so the stored copy is independent of the caller's array. Storing the last
     * slot calls requestCapture before frameCount reaches the limit, and every later frame returns
     * at the first check.
     */
    private synchronized void storeFrame(byte[] data, int dataWidth, int dataHeight, int previewFormat, boolean frontCamera) {
        if (frameCount > GifEncoder.frameRate - 1) {
            return;
        }

        if (!isFrameDue(frameCount)) {
            return;
        }

        if (previewFormat == FourCc.I420) {
            frameBuffers[frameCount] = BitmapUtils.convertFromI420(data, dataWidth, dataHeight);
        } else {
            frameBuffers[frameCount] = data.clone();
        }

        lastFrameTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onFrameAdded();
        }

        if (frameCount == GifEncoder.frameRate - 1) {
            requestCapture(frontCamera ? 1 : 0, previewFormat);
        }

        frameCount++;
    }

    /**
     * Alternates the required gap: even slots need more than 220 ms since the last stored frame,
     * odd slots more than 240 ms. With lastFrameTime 0 slot 0 is always due; if slot 0 is stored
     * at t = 1000, slot 1 becomes due after t = 1240.
     */
    private boolean isFrameDue(int framePos) {
        if (framePos % 2 == 0) {
            return (System.currentTimeMillis() - lastFrameTime > 220L);
        } else {
            return (System.currentTimeMillis() - lastFrameTime > 240L);
        }
    }

    /**
     * Writes livemoment0..N-1.jpg and copies each middle frame i to index 2N-2-i, giving 2N-2
     * files; for N = 10, frame 1 also becomes 17 and frame 8 becomes 10. An exception or an invalid
     * bitmap returns without queueing the encode.
     */
    private void saveFrames(boolean needMirror, int previewFormat) {
        if (listener != null) {
            listener.onReset();
        }

        Log.e("Thread start :", "" +  System.currentTimeMillis());
        byte[][] savedFrames;
        synchronized (this) {
            // A shallow copy: the outer array is new but the frame arrays are shared, so
            // storeFrame replacing a slot later does not change this copy's entries.
            savedFrames = frameBuffers.clone();
        }
        for (int i = 0; i < GifEncoder.frameRate; i++) {
            BufferedOutputStream bos = null;
            try {
                File file = new File(StorageDirs.getMediaDir(), "livemoment" + i + ".jpg");
                bos = new BufferedOutputStream(new FileOutputStream(file));

                Bitmap img = null;
                Bitmap bmp = null;

                byte[][] previewData = savedFrames;

                // True for RGBA input, or whenever the preview size differs from the encode size;
                // in that case the scaled img, not bmp, is written.
                boolean finalNeedResize = previewWidth != encodeWidth || previewHeight != encodeHeight ||
                        previewFormat == FourCc.RGBA;

                if (previewFormat == FourCc.RGBA) {
                    int[] rgb = new int[previewWidth * previewHeight];
                    // Big-endian reading makes each int hold R, G, B, A from the high byte down;
                    // the loop moves A to the top, so 0x11223344 becomes 0x44112233.
                    IntBuffer buffer = ByteBuffer.wrap(previewData[i]).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
                    buffer.get(rgb);
                    // RGBA to ARGB
                    for (int j = 0; j < rgb.length; j++) {
                        int v = rgb[j];
                        rgb[j] = (v & 0xFF) << 24 | (v & 0xFFFFFF00) >>> 8;
                    }

                    bmp = Bitmap.createBitmap(rgb, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                    if (finalNeedResize) {
                        img = BitmapUtils.scaleBitmap(bmp, encodeWidth, encodeHeight, true);
                    }

                    // The RGBA path skips rotation; bmp can be recycled here because
                    // finalNeedResize is always true for RGBA, so img holds the output.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                } else {
                    int[] rgb = new int[previewWidth * previewHeight];
                    BitmapUtils.decodeFrameToPixels(rgb, previewData[i], previewWidth, previewHeight);
                    bmp = Bitmap.createBitmap(rgb, previewWidth, previewHeight, Bitmap.Config.RGB_565);

                    // Only when rotateBitmap returns a new bitmap is the original recycled, so bmp
                    // and rotatedBmp always name a live bitmap.
                    Bitmap rotatedBmp = rotateBitmap(bmp, previewOrientation, needMirror);
                    if (rotatedBmp != bmp) {
                        bmp.recycle();
                        bmp = rotatedBmp;
                    }
                    if (finalNeedResize) {
                        img = BitmapUtils.scaleBitmap(rotatedBmp, encodeWidth, encodeHeight, false);
                    }

                    // Without resizing, rotatedBmp is bmp and must stay alive until it is
                    // compressed below.
                    if (finalNeedResize && !rotatedBmp.isRecycled()) {
                        rotatedBmp.recycle();
                    }
                }

                if (finalNeedResize) {
                    if (img == null) {
                        MusLogger.info("MusLiveMomentManager", "Invalid bitmap", new Object[]{});
                        // Returns without posting the encode and without calling onError; the
                        // finally block still closes bos.
                        return;
                    }

                    img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } else {
                    if (bmp == null) {
                        MusLogger.info("MusLiveMomentManager", "Invalid bmp", new Object[]{});
                        return;
                    }

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                }

                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }

                if (img != null && !img.isRecycled()) {
                    img.recycle();
                }

                // Together these flags let the copy below run for every index except the first and
                // the last.
                boolean isOdd = i != 0;
                boolean isLast = i != GifEncoder.frameRate - 1;

                // Closed before copying so that the copy holds the complete JPEG.
                bos.close();

                // mirror the middle frames so the sequence plays forward and back
                if (isOdd & isLast) {
                    File copyFile = new File(StorageDirs.getMediaDir(), "livemoment" + (GifEncoder.frameRate * 2 - 2 - i) + ".jpg");
                    FileUtils.copyFile(file, copyFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
                return;
            } finally {
                IOUtils.closeQuietly(bos);
            }
        }

        // Queued only after every frame has been saved, so finishRecording runs afterwards on the
        // same thread with all files in place.
        sendDelayedMessage(1, 0, 0, 0);
    }

    /**
     * Encodes the images in the media directory to outputPath. An encode error is reported through
     * onError, and onFinished still follows when both listener and activity are set.
     */
    private void finishRecording() {
        if (listener != null) {
            listener.onRenderStart();
        }

        final File file = new File(outputPath);

        try {
            String picsDir = StorageDirs.getMediaDir().getAbsolutePath();
            String gifPath = file.getAbsolutePath();
            GifEncoder.encodeImagesToGif(picsDir, gifPath);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

        if (listener != null && activity != null) {
            UmengEventTracker.getInstance().trackLiveMoment(activity);
            listener.onFinished(file.getAbsolutePath());
        }
    }

    /**
     * preScale applies the vertical flip before the rotation, so the image is mirrored in its
     * original orientation and then turned by degree.
     */
    private static Bitmap rotateBitmap(Bitmap src, float degree, boolean flipY) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (flipY) {
            matrix.preScale(1.0f, -1.0f);
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Holds its manager weakly; once the manager is collected, queued messages are ignored.
     * Message 0 runs saveFrames and message 1 runs finishRecording, both on handlerThread.
     */
    static class LiveMomentHandler extends Handler {
        private WeakReference<LiveMomentManager> owner;

        public LiveMomentHandler(Looper looper, LiveMomentManager manager) {
            super(looper);
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LiveMomentManager manager = owner.get();
            if (manager != null) {
                switch (msg.what) {
                    case 0:
                        manager.saveFrames(msg.arg2 == 1, msg.arg1);
                        break;

                    case 1:
                        manager.finishRecording();
                        break;
                }

            }
        }
    }
}
