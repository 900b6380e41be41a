/*
 * Feeds camera preview frames to the OpenTok video pipeline as a custom capturer that crops each
 * frame and converts it before delivery. init() or swapCamera() must open the camera before
 * startCapture(), because startCapture() and chooseCaptureSize() read its parameters.
 * startCapture() picks a preview size and fps range, queues three reusable NV21 buffers and starts
 * preview into an offscreen texture. onPreviewFrame() crops and converts each buffer, hands the
 * result on with a rotation worked out from display and sensor orientation, then returns the
 * buffer to the camera. A lock guards previewing and bufferSize, which are shared between the
 * capture controls and the frame callback.
 */
package app.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.opentok.android.BaseVideoCapturer;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CameraVideoCapturer extends BaseVideoCapturer implements Camera.PreviewCallback,
        BaseVideoCapturer.CaptureSwitch {
    /**
     * Static, so the smaller size the constructor sets on small screens also holds for every
     * capturer created later in the process.
     */
    private static int PREVIEW_WIDTH = 640;
    private static int PREVIEW_HEIGHT = 480;

    private Camera camera; // Android camera object
    private int cameraIndex = 0; // Camera index
    private Camera.CameraInfo cameraInfo = null;
    private int[] fpsRange;
    private SurfaceTexture surfaceTexture;

    /**
     * Number of preview buffers kept in rotation between the camera and onPreviewFrame.
     */
    private final int bufferCount = 3;

    /**
     * Byte length of one preview buffer at the current capture size, used to drop frames whose
     * buffer does not match the current size.
     */
    private int bufferSize = 0;
    private int captureWidth = -1;
    private int captureHeight = -1;
    /**
     * Output size of the crop; onPreviewFrame delivers frames at this size, not at captureWidth x
     * captureHeight.
     */
    private int cutWidth;
    private int cutHeight;
    private Display display;
    private FrameConverter.CropBuffer cropper;
    private int[] frameBuffer;
    private int fps = 30;

    private ReentrantLock lock = new ReentrantLock();

    private boolean capturing = false;

    private boolean previewing = false;

    public CameraVideoCapturer(Context context, int sizeMode) {
        if (ScreenUtils.isSmallScreen()) {
            PREVIEW_WIDTH = 352;
            PREVIEW_HEIGHT = 288;
            fps = 15;
        }
        cameraIndex = findFrontCameraIndex();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        cutWidth = 208;
        cutHeight = 176;
        // Size mode 1 selects a 384x224 crop; any other value keeps 208x176.
        if (sizeMode == 1) {
            cutWidth = 384;
            cutHeight = 224;
        }
        cropper = new FrameConverter.CropBuffer(cutWidth, cutHeight);
        MusLogger.debugCaller("cutWidth: %d, cutHeight: %d", cutWidth, cutHeight);
    }

    @Override
    public int startCapture() {
        MusLogger.debugCaller("startCapture: ");
        // A second call while capturing returns -1 without touching the camera.
        if (!capturing) {
            chooseCaptureSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            Camera.Parameters cameraParameters = camera.getParameters();
            cameraParameters.setPreviewSize(captureWidth, captureHeight);
            cameraParameters.setPreviewFormat(ImageFormat.NV21);
            // fpsRange was filled by chooseCaptureSize just above, in the camera API's fps x 1000
            // units.
            cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);

            try {
                camera.setParameters(cameraParameters);
            } catch (RuntimeException e) {
                Log.e("customer-video-capturer", "setParameters failed", e);
                return -1;
            }

            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(ImageFormat.NV21, pixelFormat);
            int previewSize = captureWidth * captureHeight;
            // NV21 uses 12 bits per pixel, so a 640x480 preview needs 307200 * 12 / 8 = 460800
            // bytes per buffer.
            int bufferSize = previewSize * pixelFormat.bitsPerPixel / 8;

            for (int i = 0; i < bufferCount; ++i) {
                byte[] buffer = new byte[bufferSize];
                camera.addCallbackBuffer(buffer);
            }

            try {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                // Preview needs an output target even though frames are only read through the
                // callback, so an offscreen texture is made fresh each start.
                surfaceTexture = new SurfaceTexture(42);
                camera.setPreviewTexture(surfaceTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            // bufferSize and previewing are published together under the lock so onPreviewFrame
            // never sees one updated without the other.
            lock.lock();
            this.bufferSize = bufferSize;
            previewing = true;
            lock.unlock();
            capturing = true;
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int stopCapture() {
        MusLogger.debugCaller("stopCapture: ");
        // Holding the lock keeps stopPreview from running while onPreviewFrame is handling a
        // buffer.
        lock.lock();

        try {
            if (previewing) {
                previewing = false;
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
            }
        } catch (RuntimeException e) {
            Log.e("customer-video-capturer", "Failed to stop camera", e);
            // On failure capturing stays true, so a later startCapture still returns -1.
            return -1;
        } finally {
            lock.unlock();
        }

        capturing = false;
        return 0;
    }

    @Override
    public void destroy() {
        MusLogger.debugCaller("destroy: ");
        // Does nothing if the camera was never opened or is already released, so calling it twice
        // is harmless.
        if (camera != null) {
            stopCapture();
            cropper.release();
            camera.release();
            camera = null;
            frameBuffer = null;
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    @Override
    public boolean isCaptureStarted() {
        return capturing;
    }

    @Override
    public CaptureSettings getCaptureSettings() {
        // Recomputes the capture size from the open camera on every call, so the camera must
        // already be open.
        chooseCaptureSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        CaptureSettings settings = new CaptureSettings();
        settings.fps = fps;
        settings.width = captureWidth;
        settings.height = captureHeight;
        settings.format = 1;
        settings.expectedDelay = 0;
        return settings;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private int getSensorOrientation() {
        if (cameraInfo != null) {
            final int orientation = cameraInfo.orientation;
            return orientation;
        }
        return 0;
    }

    public boolean isFrontCamera() {
        if (cameraInfo != null) {
            return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return false;
    }

    @Override
    public void cycleCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        // Wraps to the first camera; with two cameras, index 1 becomes (1 + 1) % 2 = 0.
        int idx = (getCameraIndex() + 1) % cameraCount;
        swapCamera(idx);
    }

    @Override
    public int getCameraIndex() {
        return cameraIndex;
    }

    @Override
    public void swapCamera(int cameraIndex) {
        // Read before stopCapture clears capturing, so a running capture restarts on the new
        // camera.
        boolean started = capturing;

        if (this.camera != null) {
            stopCapture();
            this.camera.release();
            this.camera = null;
        }

        this.cameraIndex = cameraIndex;
        camera = Camera.open(cameraIndex);
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, cameraInfo);
        if (started) {
            startCapture();
        }
    }

    /**
     * Turns the display rotation into degrees, counted the other way for 90 and 270, then combines
     * it with the sensor mount angle. A front camera mirrors the display term: sensor 270 at
     * ROTATION_90 gives 270, then (270 + 90) % 360 = 0. A back camera adds it: sensor 90 at
     * ROTATION_90 gives (90 + 270) % 360 = 0.
     */
    private int computeRotation(final int deviceOrientation) {
        int result;
        switch (deviceOrientation) {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 270;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 90;
                break;
            default:
                result = 0;
        }

        int sensorOrientation = getSensorOrientation();
        if (isFrontCamera()) {
            result = (sensorOrientation + (360 - result) % 360) % 360;
        } else {
            result = (sensorOrientation + result) % 360;
        }
        return result;
    }

    /**
     * Returns the first front-facing camera, or 0 when there is none or no camera at all.
     */
    private static int findFrontCameraIndex() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps the last supported preview size that fits within the limits and is at least as wide
     * and as tall as the current best. With 352x288, 640x480 and 1280x720 in that order and limits
     * of 640x480, it ends at 640x480. If nothing fits, the first supported size is used. It also
     * refreshes fpsRange as a side effect.
     */
    private void chooseCaptureSize(final int maxWidth, final int maxHeight) {
        List<Camera.Size> captureSizes = camera.getParameters().getSupportedPreviewSizes();
        try {
            final Camera.Parameters params = camera.getParameters();
            captureSizes = params.getSupportedPreviewSizes();
            // The camera API gives fps ranges scaled by 1000, so 30 fps is requested as 30000.
            fpsRange = chooseFpsRange(fps * 1000, params.getSupportedPreviewFpsRange());
        } catch (RuntimeException e) {
            Log.e("opentok-videocapturer", "Error configuring capture size", e);
        }

        int bestWidth = 0;
        int bestHeight = 0;
        for (int i = 0; i < captureSizes.size(); i++) {
            Camera.Size size = captureSizes.get(i);
            if (size.width >= bestWidth && size.height >= bestHeight && size.width <= maxWidth &&
                    size.height <= maxHeight) {
                bestWidth = size.width;
                bestHeight = size.height;
            }
        }

        if (bestWidth == 0 || bestHeight == 0) {
            Camera.Size size = captureSizes.get(0);
            bestWidth = size.width;
            bestHeight = size.height;
        }

        captureWidth = bestWidth;
        captureHeight = bestHeight;
    }

    /**
     * Among the ranges that contain desiredFps, picks the one whose two ends are closest to it in
     * total. For 30000 with [15000,30000], [30000,30000] and [7000,60000], the deltas are 15000, 0
     * and 53000, so [30000,30000] wins. If no range contains it, the first range is kept; a null
     * or empty list gives {0, 0}.
     */
    private int[] chooseFpsRange(final int desiredFps, final List<int[]> ranges) {
        int[] bestRange = new int[]{0, 0};
        if (ranges == null || ranges.size() == 0) {
            return bestRange;
        }

        bestRange = ranges.get(0);
        int bestDelta = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            if (range[0] > desiredFps || range[1] < desiredFps) {
                continue;
            }

            int delta = Math.abs(range[0] - desiredFps) + Math.abs(range[1] - desiredFps);
            if (bestDelta > delta) {
                bestDelta = delta;
                bestRange = range;
            }
        }
        return bestRange;
    }

    @Override
    public void init() {
        // Opens the camera chosen in the constructor (the front one, if any) and caches its info
        // for the facing and orientation checks.
        camera = Camera.open(cameraIndex);
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, cameraInfo);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lock.lock();
        // Frames arriving after stop, or in a buffer sized for an earlier preview size, are
        // skipped; such buffers are not put back in the queue.
        if (previewing && data.length == bufferSize) {
            // Rotation is recomputed per frame, so turning the device takes effect on the next
            // frame.
            final int deviceOrientation = computeRotation(display.getRotation());
            cropper.crop(data, captureWidth, captureHeight, new Runnable() {
                @Override
                public void run() {
                    if (frameBuffer == null) {
                        // Allocated once, sized to the crop buffer, and reused for every later
                        // frame until destroy clears it.
                        frameBuffer = new int[cropper.getBuffer().length];
                    }
                    FrameConverter.convert(cropper.getBuffer(), frameBuffer, cutWidth, cutHeight);
                    provideIntArrayFrame(frameBuffer, 2, cutWidth, cutHeight,
                            deviceOrientation, isFrontCamera());
                }
            });
            // Puts the buffer back in the camera's queue; without this the three buffers run out
            // and frames stop arriving.
            camera.addCallbackBuffer(data);
        }
        lock.unlock();
    }
}
