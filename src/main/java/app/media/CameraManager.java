/*
 * Runs one android.hardware.Camera behind a GLSurfaceView and passes its frames and status to the
 * app. Open and switch requests are posted to a dedicated HandlerThread. There CameraHandler opens
 * and configures the camera, attaches the SurfaceTexture it is handed, and sets orientation and
 * buffered NV21 callbacks once the preview is reported ready. Most camera state (camera, closed,
 * previewReady, settings) changes on that thread while holding lock, but switchCamera sets
 * cameraId, previewReady and switching on the caller's thread. Renderer updates and pauses are
 * queued onto the GL thread with queueEvent. A texture or preview-ready message acts only after an
 * open has succeeded, and stopCamera or release undo an open. Frames leave through FrameCallback,
 * status and errors through StateCallback.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The manager registers itself in three roles: as the SurfaceTexture frame listener in
 * setSurfaceTexture, as the buffered Camera preview callback in preparePreviewCallback, and as the
 * renderer's preview frame listener when the renderer is the recording source.
 */
public final class CameraManager implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback, PreviewFrameListener
{
    /**
     * Codes for StateCallback.onStateChanged: PREVIEW_READY and SWITCHED carry the camera id as
     * data, and RESOLUTION_CHANGED carries an int[] holding the preview width and height the
     * camera accepted.
     */
    public static final int CAMERA_PREVIEW_READY = 0;
    public static final int CAMERA_SWITCHED = 1;
    public static final int CAMERA_RESOLUTION_CHANGED = 2;

    /**
     * Codes for StateCallback.onError; data is usually null, but CONFIG_PARAMS from
     * handlePreviewReady carries a message string, and CAMERA_NOT_READY carries the exception
     * message when getCameraInfo fails.
     */
    public static final int CAMERA_ERROR_CAMERA_NOT_READY = 100;
    public static final int CAMERA_ERROR_CONFIG_PARAMS = 101;
    public static final int CAMERA_ERROR_SET_TEXTURE = 103;
    public static final int CAMERA_ERROR_STOP_CAMERA = 104;
    public static final int CAMERA_ERROR_CANNOT_READ_IMAGE_DATA = 105;
    public static final int CAMERA_ERROR_PREVIEW_CALLBACK = 106;

    /**
     * Message kinds dispatched by CameraHandler.handleMessage; this class itself sends only
     * MSG_OPEN_CAMERA and MSG_CONFIG_PARAMS_DELAY, and the handler is also handed to the renderer
     * in setupGlView.
     */
    private static final int MSG_SET_SURFACE_TEXTURE = 0;
    private static final int MSG_HANDLE_PREVIEW_READY = 1;
    private static final int MSG_CONFIG_PARAMS_DELAY = 2;
    private static final int MSG_OPEN_CAMERA = 3;

    private static final String TAG = "CameraManager";

    private Context context;

    private GLSurfaceView glView;

    private CameraSurfaceRenderer renderer;
    private CameraHandler handler;
    private CameraConfig settings;
    private FrameCallback callback;
    private ZoomController zoomController;
    /**
     * Empty callback that stands in whenever no listener is set, so every call through
     * stateCallback needs no null check; release swaps it back in so late events go nowhere.
     */
    private StateCallback noOpCallback = new StateCallback() {
        @Override
        public void onStateChanged(int state, Object data) {
        }

        @Override
        public void onError(int error, Object data) {
        }
    };

    private StateCallback stateCallback = noOpCallback;
    /**
     * Guards the camera lifecycle: open, release, configuration, texture attachment, preview-ready
     * handling and onFrameAvailable all hold it, and Java monitors are reentrant, so nested uses
     * such as configureParameters inside openCameraInternal do not deadlock.
     */
    private final Object lock = new Object();
    /**
     * Written by setCapturing on the caller's thread and read by the frame callbacks on camera and
     * GL threads, hence volatile.
     */
    private volatile boolean capturing;
    /**
     * True from switchCamera until notifyPreviewReady reports CAMERA_SWITCHED, or until an open
     * fails or releaseCamera runs; while true, further switchCamera calls are refused.
     */
    private boolean switching;
    /**
     * Id of the camera that was opened last, though switchCamera advances it before the new open
     * runs; isBackCamera treats id 0 as the back camera.
     */
    private int cameraId;

    /**
     * True when the renderer feeds video through the onSurfacePreviewFrame overloads; it also
     * decides whether onPreviewFrame sends NV21 buffers as video.
     */
    private boolean recordingSourceActive;

    /**
     * whether use the old preview method:nv21
     */
    private boolean nv21Enabled;
    /**
     * Null while no camera is held; set in openCameraInternal and cleared in releaseCamera or when
     * a new open starts.
     */
    private Camera camera;

    /**
     * Starts true so the first openCamera call is accepted; it is false only between a successful
     * open and the next release or reopen.
     */
    private boolean closed = true;
    /**
     * Makes handlePreviewReady run orientation and callback setup once per open; cleared on every
     * open, switch and release.
     */
    private boolean previewReady;

    /**
     * Set when configureParameters throws during open, so setSurfaceTexture schedules a retry once
     * the preview has started.
     */
    private boolean needSetParamsDelay;

    /**
     * Facing and sensor orientation of the open camera, filled from Camera.getCameraInfo and read
     * by isFrontCamera and handlePreviewReady.
     */
    private Camera.CameraInfo cameraInfo;
    private TextureHolder pendingTexture;
    /*
     * only set in handlePreviewReady
     */
    private int mDisplayOrientation;

    private boolean mMirror = false;
    /**
     * Holds an enableRecordingSource request made before any settings exist; openCameraInternal
     * applies it once settings are stored.
     */
    private boolean pendingRecordingSource;

    private boolean mFlashSupported;

    /**
     * True only after handlePreviewReady has set up a front camera; reset on each open and passed
     * as the last argument of onVideoFrameCallback.
     */
    private boolean mMirrored;

    /**
     * GLSurfaceView.setRenderer may be called only once per view, so each view can back a single
     * CameraManager; the renderer exists from the end of this constructor on.
     */
    public CameraManager(final Context appContext, final GLSurfaceView glView,
            final StateCallback stateCallback)
    {
        this.context = appContext;
        this.glView = glView;

        // The camera thread runs at display priority and lives until release quits its looper.
        final HandlerThread ht = new HandlerThread(TAG + "Ht", Process.THREAD_PRIORITY_DISPLAY);
        ht.start();
        handler = new CameraHandler(ht.getLooper(), this);

        // A null listener is replaced by the empty one, so stateCallback is never null.
        if (stateCallback != null) {
            this.stateCallback = stateCallback;
        } else {
            this.stateCallback = noOpCallback;
        }
        setupGlView();
    }

    /**
     * Forwards the flag to the renderer's setKeepAspect and records it in mMirror.
     */
    public void setMirror(boolean enable) {
        renderer.setKeepAspect(enable);
        mMirror = enable;
    }

    /**
     * Before any camera is opened the request is only remembered. When the config's getCameraId()
     * is not -1, openCameraInternal has already forced the recording source on and this call
     * changes nothing. Otherwise the renderer's preview frame listener is attached or detached to
     * match.
     */
    public void enableRecordingSource(boolean enabled) {
        if (settings == null) {
            pendingRecordingSource = enabled;
            AppLog.warn(TAG, "camera is not ready");
        } else if (settings.getCameraId() != -1) {
                AppLog.info(TAG, "force use the recording source type");
        } else {
            if (enabled) {
                renderer.setPreviewFrameListener(this);
            } else {
                renderer.setPreviewFrameListener(null);
            }
            recordingSourceActive = enabled;
        }
    }

    /**
     * renderer is created in the constructor, so in practice the listener is always forwarded.
     */
    public void addFrameListener(PreviewFrameListener listener) {
        if (renderer != null) {
            renderer.setRawFrameListener(listener);
        }
    }

    public void setTextureListener(FrameFilter listener) {
        if (renderer != null) {
            renderer.setFrameFilter(listener);
        }
    }

    /**
     * Receives NV21 frames from onPreviewFrame and renderer frames from the onSurfacePreviewFrame
     * overloads.
     */
    public void setVideoCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored while a camera is open. closed becomes true again through releaseCamera or when a
     * camera open fails.
     */
    public void openCamera(final CameraConfig config) {
        // closed stays true until the camera thread finishes a successful openCameraInternal, so
        // repeated calls before then each replace the queued request, because postOpenCamera drops
        // pending messages.
        if (closed) {
            applySettings(config);
        }
    }

    public void stopCamera() {
        releaseCamera();
    }

    /**
     * Pending messages and both callbacks are cleared before the camera is released, so nothing
     * queued runs or reports afterwards; the handler thread is stopped last and cannot be reused.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
        stateCallback = noOpCallback;
        releaseCamera();
        handler.release();
    }

    /**
     * Works only while a camera is open and does not take lock. When previewSize is true, h is
     * passed as the width argument of setPictureSize and w as its height. Only the JPEG callback
     * is supplied to takePicture.
     */
    public void takePicture(int h, int w, Camera.PictureCallback callback, boolean previewSize) {
        if (camera != null) {
            if (previewSize) {
                Camera.Parameters params = camera.getParameters();
                params.setPictureSize(h, w);
                camera.setParameters(params);
            }
            camera.takePicture(null, null, callback);
        }
    }

    /**
     * Returns false when there are fewer than two cameras, when an open is already queued, while a
     * switch is in progress, or before settings exist. Otherwise it cycles to the next camera id
     * and queues the open asynchronously, and the outcome is reported later through
     * CAMERA_SWITCHED or an error.
     */
    public boolean switchCamera() {
        boolean result = false;
        final int numCameras = Camera.getNumberOfCameras();
        if (numCameras < 2) {
            AppLog.error(TAG, String.format("Cannot switch camera as number of cameras is :%d", numCameras));
        } else if (!handler.hasMessages(MSG_OPEN_CAMERA) && !switching) {
            synchronized (lock) {
                if (settings == null) {
                    return result;
                }
            }
            AppLog.infoFormatted(TAG, "switchCamera current cameraid:%d", cameraId);
            // The new open must run its preview-ready setup again, and the GL view stays paused
            // until openCameraInternal resumes it.
            previewReady = false;
            glView.onPause();
            // With two cameras, id 1 wraps to 0 and id 0 becomes 1.
            cameraId = (cameraId + 1) % numCameras;
            // openCameraInternal reads the camera id back through getFrameRate, so the new id is
            // stored there.
            settings.setFrameRate(cameraId);
            switching = true;
            postOpenCamera(settings);
            result = true;
        } else {
            AppLog.error(TAG, String.format("Cannot switch camera since camera switching...:%s", switching));
        }
        return result;
    }

    /**
     * Returns null until configureParameters has created the zoom controller.
     */
    public ScaleGestureDetector getScaleDetector(final MotionEvent event) {
        return (zoomController != null) ? zoomController.handleTouch(event) : null;
    }

    public void setZoom(float zoom) {
        if (zoomController != null) {
            zoomController.zoomByDelta(zoom);
        }
    }

    /**
     * Only id 0 counts as back; with one camera this is true.
     */
    public boolean isBackCamera() {
        return cameraId == 0;
    }

    /**
     * The renderer is flipped vertically while capturing, and the flag gates all video frame
     * forwarding.
     */
    public void setCapturing(boolean capturing) {
        AppLog.infoFormatted(TAG, "setCapturing capturing:%s", capturing);
        this.capturing = capturing;

        if (renderer != null) {
            renderer.setFlipVertical(capturing);
        }
    }

    /**
     * Renderer output in byte form; the h and w values are not forwarded.
     */
    @Override
    public void onSurfacePreviewFrame(byte[] data, int h, int w, int frameRate, int rotation,
            int flip, int flags, boolean isStickerNeed, long timeStamp)
    {
        // Renderer frames become video only when recording with the renderer as source; this is
        // the opposite condition from the NV21 video path in onPreviewFrame.
        if (callback != null && capturing && recordingSourceActive) {
            callback.onVideoFrameCallback(data, frameRate, rotation, flip, flags, timeStamp, isStickerNeed);
        }
    }

    @Override
    public void onSurfacePreviewFrame(ExtendedVideoInfo videoInfo, int h, int w, int frameRate,
            int rotation, int flip, boolean stickerVisable, long timeStamp)
    {
        if (callback != null && capturing && recordingSourceActive) {
            callback.onTextureFrameCallback(videoInfo, flip, timeStamp, stickerVisable);
        }
    }

    /**
     * Passes the renderer's EGL context on regardless of capturing, so a consumer can share
     * textures with it.
     */
    @Override
    public void onEglContextUpdate(EGLContext egl) {
        if (callback != null) {
            callback.onEglContextUpdate(egl);
        }
    }

    /**
     * False before any camera has been opened, because cameraInfo is still null.
     */
    public boolean isFrontCamera() {
        return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Runs on the camera callback path for each buffered NV21 frame. Both callback calls come
     * before the buffer is returned with addCallbackBuffer, so a consumer must copy data it wants
     * to keep.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (data == null) {
            AppLog.error(TAG, "onPreviewFrame: Error. Invalid data");
            stateCallback.onError(CAMERA_ERROR_CANNOT_READ_IMAGE_DATA, null);
        } else if (camera == null) {
            AppLog.error(TAG, "onPreviewFrame: Error. Invalid camera");
            stateCallback.onError(CAMERA_ERROR_PREVIEW_CALLBACK, null);
        } else {
            if (callback != null) {
                // The values passed are the preview size, the orientation angle stored by
                // handlePreviewReady through setKeyFrameInterval, and the value of
                // getPreviewFormat.
                final int w = settings.getPreviewWidth();
                final int h = settings.getPreviewHeight();
                final int frameRate = settings.getKeyFrameInterval();
                final int rotation = settings.getPreviewFormat();
                callback.onPreviewFrame(data, w, h, frameRate, rotation,
                        System.currentTimeMillis(), isFrontCamera());

                // When the renderer is not the recording source, the same NV21 buffer doubles as
                // the video frame.
                if (capturing && !recordingSourceActive) {
                    callback.onVideoFrameCallback(data, w, h, frameRate, rotation,
                            System.currentTimeMillis(), mMirrored);
                }
            }

            // hand the buffer back to the camera so it can be reused for the next frame
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * OpenGL ES 2 context; with RENDERMODE_WHEN_DIRTY a frame is drawn only when onFrameAvailable
     * calls requestRender, so drawing follows the camera's frame rate.
     */
    private void setupGlView() {
        glView.setEGLContextClientVersion(2);
        renderer = new CameraSurfaceRenderer(context.getApplicationContext(), handler);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The GL thread is paused here and resumed by openCameraInternal after the camera is open.
     */
    private void applySettings(final CameraConfig config) {
        glView.onPause();
        postOpenCamera(config);
    }

    /**
     * Dropping every pending message, including queued texture, preview-ready or delayed-config
     * messages, means only the newest open request acts. Synchronizing on this rather than lock
     * keeps the caller from waiting on camera work.
     */
    synchronized private void postOpenCamera(final CameraConfig config) {
        handler.removeCallbacksAndMessages(null);
        handler.sendMessage(handler.obtainMessage(MSG_OPEN_CAMERA, config));
    }

    /**
     * Safe to call when no camera is open; the renderer is paused only when a camera was actually
     * open.
     */
    private void releaseCamera() {
        // Captured before closed is forced to true below.
        final boolean pausing = !closed;
        final Runnable pauseTask = new Runnable() {
            @Override public void run() {
                if (renderer != null) {
                    renderer.pause();
                }
            }
        };

        synchronized (lock) {
            try {
                switching = previewReady = false;
                closed = true;
                // Clears queued texture, preview-ready and config-retry work, so none of it runs
                // against a released camera.
                handler.removeCallbacksAndMessages(null);
                if (camera != null) {
                    // The buffered callback is detached first so no frame arrives while the
                    // preview stops.
                    camera.setPreviewCallbackWithBuffer(null);
                    try {
                        camera.stopPreview();
                    } finally {
                        camera.release();
                        camera = null;
                    }
                    AppLog.debug(TAG, "Camera capture is stopped");
                }
            } catch (final RuntimeException e) {
                AppLog.error(TAG, String.format("Camera.stopPreview() - failed: %s", e.getMessage()));
                stateCallback.onError(CAMERA_ERROR_STOP_CAMERA, null);
            }
        }

        // pause the renderer only if the camera was open before
        if (pausing) {
            // The pause task is queued before onPause, so the renderer's pause is scheduled on the
            // GL thread when the view pauses.
            glView.queueEvent(pauseTask);
            glView.onPause();
        }
    }

    /**
     * Runs on the camera thread while holding lock. Any previous camera is released while its
     * errors are ignored, then the camera whose id comes from config.getFrameRate() is opened.
     * Every failure clears switching and reports CAMERA_ERROR_CAMERA_NOT_READY, leaving closed
     * true so openCamera is accepted again.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void openCameraInternal(final CameraConfig config) {
        AppLog.infoFormatted(TAG, "openCameraInternal id:%d, tid:%d", config.getFrameRate(), Thread
                .currentThread().getId());

        synchronized (lock) {
            previewReady = false;
            needSetParamsDelay = false;
            mMirrored = false;

            // Reached on a switch or reopen, where releaseCamera has not run; each step is tried
            // separately so a failing stopPreview does not keep the camera from being released.
            if (camera != null) {
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                camera = null;
            }

            closed = true;

            final int id = config.getFrameRate();
            try {
                camera = Camera.open(id);
            } catch (Exception e) {
                e.printStackTrace();
                switching = false;
                stateCallback.onError(CAMERA_ERROR_CAMERA_NOT_READY, null);
                return;
            }

            if (camera == null) {
                AppLog.error(TAG, String.format("Unable to open camera, id:%d", config.getFrameRate()));
                switching = false;
                stateCallback.onError(CAMERA_ERROR_CAMERA_NOT_READY, null);

            } else {
                cameraInfo = new Camera.CameraInfo();
                try {
                    Camera.getCameraInfo(id, cameraInfo);
                } catch (final RuntimeException e) {
                    switching = false;
                    stateCallback.onError(CAMERA_ERROR_CAMERA_NOT_READY, e.getMessage());
                    return;
                }

                // From here on the camera counts as open: settings now refers to this config, and
                // the id is written back into it.
                closed = false;
                cameraId = id;
                config.setFrameRate(id);
                this.settings = config;

                // settings now exists, so the earlier request passes the null check in
                // enableRecordingSource.
                if (pendingRecordingSource) {
                    pendingRecordingSource = false;
                    enableRecordingSource(true);
                }

                if (renderer != null) {
                    AppLog.infoFormatted(TAG, "RecordingSourceType:%d", config.getCameraId());
                    // A getCameraId() other than -1 forces the renderer to be the recording source
                    // and also serves as its surface output type; with -1, the display rotation
                    // value is used as the output type.
                    if (config.getCameraId() != -1) {
                        renderer.setPreviewFrameListener(this);
                        recordingSourceActive = true;
                        renderer.setRecording(true);

                        renderer.setSurfaceOutType(config.getCameraId());
                    } else {
                        renderer.setRecording(false);
                        renderer.setSurfaceOutType(config.getDisplayRotation());
                    }
                    renderer.setEncodeSize(config.getEncodeWidth(), config.getEncodeHeight());
                }

                // if configuring fails now, retry after the preview texture is set
                try {
                    // Only exceptions that escape configureParameters, such as a failing
                    // getParameters, cause the delayed retry; a rejected setParameters is handled
                    // inside it.
                    configureParameters();
                    needSetParamsDelay = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    needSetParamsDelay = true;
                }
                AppLog.info(TAG, "openCameraInternal onResume");
                // Resumes the GL thread paused by applySettings or switchCamera.
                glView.onResume();
            }
        }
    }

    /**
     * Runs on the GL thread through queueEvent from handlePreviewReady. It passes the preview
     * width, the preview height, the display orientation set during preview-ready handling, the
     * front flag and the facing value.
     */
    private void updateRendererSettings() {
        final int h = settings.getPreviewWidth();
        final int w = settings.getPreviewHeight();
        final boolean isFront = isFrontCamera();
        if (renderer != null) {
            renderer.setCameraPreviewSize(h, w, mDisplayOrientation, isFront, cameraInfo.facing);
        }
    }

    /*
     * rotation of the default display relative to its natural orientation
     */
    private static int getDisplayRotation(final Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
    }

    /*
     * display rotation in degrees
     */
    private static int getDisplayDegrees(final Context context) {
        // Converts Surface rotation constants to degrees, so ROTATION_270 gives 270, and any
        // unknown value counts as 0.
        int result;
        switch (getDisplayRotation(context)) {
            case Surface.ROTATION_90:
                result = 90;
                break;

            case Surface.ROTATION_180:
                result = 180;
                break;

            case Surface.ROTATION_270:
                result = 270;
                break;

            case Surface.ROTATION_0:
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Acquires lock before openCameraInternal takes it again, which the reentrant monitor allows.
     */
    private void openCameraSafe(final CameraConfig config) {
        synchronized (lock) {
            openCameraInternal(config);
        }
    }

    /**
     * Called during open and from the delayed retry, always with camera and settings set. Fps,
     * focus, format and size are applied on a best-effort basis: the preview size the camera
     * actually accepted is written back into settings, and listeners receive
     * CAMERA_RESOLUTION_CHANGED with that size.
     */
    private void configureParameters() {
        synchronized (lock) {
        Camera.Parameters camParams = camera.getParameters();

        for (Camera.Size size : camParams.getSupportedPreviewSizes()) {
            AppLog.infoFormatted(TAG, "supported prv size:%d, %d", size.width, size.height);
        }

        AppLog.infoFormatted(TAG, "desired preview size:%dx%d",
                settings.getPreviewWidth(), settings.getPreviewHeight());
        // The requested size may not be honoured; the applied size is read back after
        // setParameters.
        camParams.setPreviewSize(settings.getPreviewWidth(), settings.getPreviewHeight());

        // isAutoFocus decides the recording hint here, and it picks between the two fps
        // strategies.
        final boolean recordingHint = settings.isAutoFocus();
        AppLog.infoFormatted(TAG, "recordingHint:%s", recordingHint);
        if (recordingHint) {
            setRecordingSize(camParams, settings.getPreviewWidth(),
                    settings.getPreviewHeight());
            try {
                // Camera fps ranges are scaled by 1000, so a getBitRate of 15 asks for ranges
                // whose maximum is above 15000.
                chooseFpsRange(camParams, settings.getBitRate() * 1000);
            } catch (Exception e) {
                AppLog.error(TAG, String.format("fps get error:%s", e.getMessage()));
            }
        } else {
            try {
                // Without the hint, the preview targets 15 fps, which is 15000 in the range scale.
                final int fixedFps = 15;
                int[] range = CameraCapabilities.pickPreviewFpsRange(
                        camParams.getSupportedPreviewFpsRange(), fixedFps * 1000);
                if (range != null) {
                    AppLog.infoFormatted(TAG, "fps[%d, %d]", range[0], range[1]);
                    camParams.setPreviewFpsRange(range[0], range[1]);
                }
            } catch (Exception e) {
                AppLog.error(TAG, String.format("fps get error:%s", e.getMessage()));
            }
        }

        // Continuous-picture focus is preferred over continuous-video; if neither is offered, the
        // focus mode is left unchanged.
        final List<String> focusModes = camParams.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                camParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else {
                AppLog.error(TAG, "No supported CAF Focus mode!!!");
            }
        }

        // Buffered NV21 callbacks are set up only when NV21 was requested and found; if listing
        // the formats throws, NV21 is still assumed to be available.
        nv21Enabled = false;
        if (settings.getPreviewFormat() == FourCc.NV21) {
            try {
                final List<Integer> formats = camParams.getSupportedPreviewFormats();

                AppLog.debugFormatted(TAG, "TOTAL SUPPORTED FORMATS:%d", formats.size());

                for (final Integer prefmt : formats) {
                    AppLog.debugFormatted(TAG, "SUPPORTED FORMAT:%d", prefmt);

                    if (prefmt == ImageFormat.NV21) {
                        camParams.setPreviewFormat(ImageFormat.NV21);
                        nv21Enabled = true;
                        break;
                    }
                }

            } catch (Exception e) {
                nv21Enabled = true;
                e.printStackTrace();
            }
        }

        boolean configParamSucceed = true;
        try {
            // If this call fails, the retry drops the video-size key but keeps the recording hint;
            // only when both attempts fail does CAMERA_ERROR_CONFIG_PARAMS go out, and the method
            // still carries on.
            camera.setParameters(camParams);
        } catch (Exception e) {
            configParamSucceed = false;
            // retry without the video size
            if (recordingHint) {
                try {
                    camParams.remove("video-size");
                    camParams.setRecordingHint(true);
                    camera.setParameters(camParams);
                    configParamSucceed = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            if (!configParamSucceed) {
                stateCallback.onError(CAMERA_ERROR_CONFIG_PARAMS, null);
            }
        }
        needSetParamsDelay = false;

        // The parameters are read back so flash support and the reported size reflect what the
        // camera accepted.
        camParams = camera.getParameters();
        if (camParams != null) {
            initZoomController();

            final Camera.Size previewSize = camParams.getPreviewSize();
            if (previewSize != null) {
                mFlashSupported = context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH);
                if (mFlashSupported) {
                    // Check available flash mode
                    final List<String> flashModes = camParams.getSupportedFlashModes();
                    // Camera id 1 never gets flash. Otherwise, modes ["off"] give false, while
                    // ["off","torch"] give true.
                    mFlashSupported = (cameraId != 1)
                            && (flashModes != null && !flashModes.isEmpty()
                                    && (1 != flashModes.size() || !flashModes.get(0).equals(
                                            Camera.Parameters.FLASH_MODE_OFF)));
                }

                AppLog.warn(TAG, String.format("reset camera preview size:%dx%d",
                        previewSize.width, previewSize.height));
                // preparePreviewCallback and updateRendererSettings later size their buffers and
                // textures from this value.
                settings.setPreviewSize(previewSize.width, previewSize.height);
                int[] args = new int[]{previewSize.width, previewSize.height};
                stateCallback.onStateChanged(CAMERA_RESOLUTION_CHANGED, args);
            }
        }
        }
    }

    public boolean isFlashSupported() {
        return mFlashSupported;
    }

    /**
     * Returns true when the requested mode is already set or was applied, and false when there is
     * no camera, its parameters cannot be read, or setParameters throws. It does not take lock.
     */
    public boolean setTorch(final boolean isTorchOn) {
        boolean result = false;
        if (camera == null) {
            return result;
        }

        Camera.Parameters params;
        try {
            params = camera.getParameters();
            if (params == null) {
                return result;
            }
        } catch (Exception e) {
            return result;
        }
        final String flashMode = params.getFlashMode();
        final String mode =
                isTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Nothing is written when the camera already reports the wanted mode.
        if (mode.equals(flashMode)) {
            result = true;
        } else {
            params.setFlashMode(mode);
            try {
                camera.setParameters(params);
                result = true;
            } catch (final Exception e) {
                AppLog.error(TAG, e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * switching decides whether listeners see a switch or a first preview, and it is cleared
     * afterwards so the next event counts as plain ready.
     */
    private void notifyPreviewReady() {
        AppLog.info(TAG, "handleCameraPreviewReady");
        if (switching) {
            stateCallback.onStateChanged(CAMERA_SWITCHED, cameraId);
        } else {
            stateCallback.onStateChanged(CAMERA_PREVIEW_READY, cameraId);
        }
        switching = false;
    }

    /*
     * sets the display orientation and the preview callback once per opened camera,
     * then updates the renderer
     */
    private void handlePreviewReady() {
        // A message that arrives after release or a failed open does nothing.
        synchronized (lock) {
            if (closed) {
                AppLog.warn(TAG, "Camera have been closed");
                return;
            }

            AppLog.infoFormatted(TAG, "mIsPreviewReady:%s", Boolean.toString(previewReady));
            // Orientation, buffer callbacks and the ready notice happen once per open; later
            // messages only refresh the renderer below.
            if (!previewReady) {
                previewReady = true;

                final int degrees = getDisplayDegrees(context);
                AppLog.debugFormatted(TAG,
                        "handle setting camera orientation,"
                                + " mCameraInfo.facing:%d ,degrees:%d ,orientation:%d",
                        cameraInfo.facing, degrees, cameraInfo.orientation);
                int desiredCamOrientation;

                if (isFrontCamera()) {
                    // Front camera with sensor 270 and display at 0 degrees: 270 is stored, then
                    // mirrored to (360-270)%360 = 90 for setDisplayOrientation.
                    desiredCamOrientation = (cameraInfo.orientation + degrees) % 360;
                    settings.setKeyFrameInterval(desiredCamOrientation);
                    // compensate the mirror
                    desiredCamOrientation = (360 - desiredCamOrientation) % 360;
                    mMirrored = true;
                } else { // back-facing
                    // Back camera with sensor 90 and display at 270 degrees: (90-270+360)%360 =
                    // 180.
                    desiredCamOrientation = (cameraInfo.orientation - degrees + 360) % 360;
                    settings.setKeyFrameInterval(desiredCamOrientation);
                }

                mDisplayOrientation = desiredCamOrientation;
                try {
                    // Some devices reject this while previewing, so the fallback stops the
                    // preview, applies the angle and restarts it.
                    camera.setDisplayOrientation(desiredCamOrientation);
                } catch (Exception e) {
                    // retry with the preview stopped
                    try {
                        camera.stopPreview();
                        camera.setDisplayOrientation(desiredCamOrientation);
                        camera.startPreview();
                    } catch (Exception e1) {
                        // If the retry with the preview stopped also fails, both messages and the
                        // angle are reported through onError.
                        final String message = e.getMessage() + ",result:" + desiredCamOrientation
                                + ",degrees:" + degrees + "," + e1.getMessage();
                        AppLog.error(TAG, message);
                        stateCallback.onError(CAMERA_ERROR_CONFIG_PARAMS, message);
                    }
                }

                // Buffers are registered before listeners hear that the preview is ready.
                preparePreviewCallback();
                notifyPreviewReady();
            }

            // Queued on every preview-ready message, so the renderer picks up the current preview
            // size and orientation even when the setup above is skipped.
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateRendererSettings();
                }
            });
        }
    }

    /**
     * Runs on the camera thread while holding lock. It moves the preview onto the given texture
     * and restarts it; without a camera or a texture, the message is only logged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSurfaceTexture(final TextureHolder holder) {
        synchronized (lock) {
            AppLog.info(TAG, "handleSetSurfaceTexture");
            if (camera == null || holder == null || holder.texture == null) {
                AppLog.warn(TAG, "st/camera is null while handleSetSurfaceTexture");
                return;
            }

            pendingTexture = holder;
            try {
                // The preview is stopped before the texture changes; a failure here, for example
                // when the preview was not running, is ignored.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each new camera frame then calls onFrameAvailable, which requests a GL render.
            holder.texture.setOnFrameAvailableListener(this);
            try {
                camera.setPreviewTexture(holder.texture);
                camera.startPreview();
                AppLog.infoFormatted(TAG, "mNeedSetParamsDelay:%s", needSetParamsDelay);
                // The retry runs 200 ms later on the camera thread through
                // MSG_CONFIG_PARAMS_DELAY.
                if (needSetParamsDelay) {
                    handler.sendEmptyMessageDelayed(MSG_CONFIG_PARAMS_DELAY, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
                stateCallback.onError(CAMERA_ERROR_SET_TEXTURE, null);
            }
        }
    }

    /**
     * One controller is created and then rebound to each newly opened camera.
     */
    private void initZoomController() {
        synchronized (lock) {
            if (camera == null || glView == null) {
                return;
            }

            if (zoomController == null) {
                zoomController = new ZoomController();
            }
            zoomController.bind(glView, camera);
        }
    }

    /**
     * registers the buffered preview callback with three NV21 buffers when NV21 is enabled
     */
    private void preparePreviewCallback() {
        synchronized (lock) {
            if (camera != null && settings != null) {
                // The settings size is a fallback; the camera's current preview size wins when it
                // can be read.
                int previewWidth = settings.getPreviewWidth();
                int previewHeight = settings.getPreviewHeight();
                try {
                    Camera.Parameters param = camera.getParameters();
                    if (param != null) {
                        Camera.Size size = param.getPreviewSize();
                        previewWidth = size.width;
                        previewHeight = size.height;
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, String.format("%s", e.getMessage()));
                }

                if (nv21Enabled) {
                    final int bpp = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
                    // NV21 uses 12 bits per pixel, so 1280x720 gives 1280*720*12/8 = 1382400 bytes
                    // per buffer.
                    final int size = (previewWidth * previewHeight * bpp) / 8;
                    AppLog.infoFormatted(TAG, "preview bitsPerPixel:%d", bpp);
                    camera.setPreviewCallbackWithBuffer(this);
                    // Three buffers circulate: the camera fills one while others wait, and
                    // onPreviewFrame returns each after use. If no buffer is free, the camera
                    // drops frames.
                    for (int i = 0; i < 3; i++) {
                        AppLog.infoFormatted(TAG, "addCallbackBuffer size:%d", size);
                        camera.addCallbackBuffer(new byte[size]);
                    }
                }
            } else {
                AppLog.warn(TAG, "mCamera or camera setting is null in preparePreviewCallback");
            }
        }
    }

    /**
     * Enables the recording hint and sets the video size
     *
     * @param params
     * @param width
     * @param height
     */
    private static void setRecordingSize(final Camera.Parameters params,
            final int width, final int height) {
        params.setRecordingHint(true);
        // The value has the form widthxheight, for example 1280x720.
        params.set("video-size", width + "x" + height);
    }

    /**
     * desiredFps is in the fps×1000 scale. The first pass takes the first range whose maximum
     * exceeds it and is at most 30000, and the second pass allows up to 40000. For desired 15000
     * with [15000,15000] and [7000,30000], the second range is set and 7000 is returned.
     */
    private static int chooseFpsRange(final Camera.Parameters params, final int desiredFps) {
        final List<int[]> fpses = params.getSupportedPreviewFpsRange();
        for (final int[] entry : fpses) {
            AppLog.debugFormatted(TAG, "entry: [%d, %d]", entry[0], entry[1]);

            if ((desiredFps < entry[1]) && (entry[1] <= 30000)) {
                params.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }

        for (final int[] entry : fpses) {
            AppLog.debugFormatted(TAG, "supported entry: [%d, %d]", entry[0], entry[1]);

            if (desiredFps < entry[1] && (entry[1] <= 40000)) {
                params.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }

        // When neither pass matches, for example desired 30000 with no maximum between 30001 and
        // 40000, the last listed range is used and 0 is returned.
        final List<int[]> fpses2 = params.getSupportedPreviewFpsRange();
        if (!fpses2.isEmpty()) {
            final int[] entry2 = fpses2.get(fpses2.size() - 1);
            params.setPreviewFpsRange(entry2[0], entry2[1]);
        }

        return 0;
    }

    /**
     * Frames that arrive after the camera is released trigger no render.
     */
    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            if (camera == null) {
                AppLog.info(TAG, "onFrameAvailable: camera has been closed");
            } else {
                glView.requestRender();
            }
        }
    }

    /**
     * Carries a preview SurfaceTexture with its GL texture id and an opaque tag in
     * MSG_SET_SURFACE_TEXTURE messages; setSurfaceTexture ignores a holder whose texture is null.
     */
    public static class TextureHolder {
        public SurfaceTexture texture;

        public int textureId;

        public Object tag;

        public TextureHolder(SurfaceTexture texture, int textureId, Object tag) {
            this.texture = texture;
            this.textureId = textureId;
            this.tag = tag;
        }
    }

    //static inner class to prevent leaks
    public static class CameraHandler extends Handler {
        /**
         * The weak reference keeps queued messages on the long-lived looper from holding the
         * manager in memory.
         */
        private WeakReference<CameraManager> owner;

        public CameraHandler(final Looper looper, final CameraManager owner) {
            super(looper);
            this.owner = new WeakReference<CameraManager>(owner);
        }

        /**
         * The looper is quit, so no further messages run, and the reference is cleared.
         */
        public void release() {
            getLooper().quit();
            owner.clear();
        }

        @Override
        public void handleMessage(final Message msg) {
            AppLog.debugFormatted(TAG, "CameraHandler [%s]: what=%d", this, msg.what);
            final CameraManager manager = owner.get();
            // Messages left after the manager is gone or released are logged and dropped.
            if (manager == null) {
                AppLog.warn(TAG, "CameraHandler.handleMessage: mananger is null");
                return;
            }

            switch (msg.what) {
                case MSG_SET_SURFACE_TEXTURE:
                    manager.setSurfaceTexture((TextureHolder) msg.obj);
                    break;
                case MSG_HANDLE_PREVIEW_READY:
                    manager.handlePreviewReady();
                    break;
                case MSG_CONFIG_PARAMS_DELAY:
                    // Exceptions from the delayed retry are reported as CAMERA_ERROR_CONFIG_PARAMS
                    // instead of stopping the camera thread.
                    try {
                        manager.configureParameters();
                    } catch (Exception e) {
                        e.printStackTrace();
                        manager.stateCallback.onError(CAMERA_ERROR_CONFIG_PARAMS, null);
                    }
                    break;
                case MSG_OPEN_CAMERA:
                    manager.openCameraSafe((CameraConfig) msg.obj);
                    break;
                default:
                    // Only the four message kinds above are expected on this handler.
                    throw new RuntimeException("unknown msg " + msg.what);
            }
        }
    }

    /**
     * Receives the CAMERA_* state and error codes; calls can come from the camera thread and the
     * preview callback path.
     */
    public interface StateCallback {
        void onStateChanged(int id, Object arg);

        void onError(int error, Object arg);
    }

    /**
     * Consumer of camera and renderer frames; which methods fire depends on capturing and on
     * whether the renderer is the recording source.
     */
    public interface FrameCallback {
        void onVideoFrameCallback(final byte[] frame, final int rotation,
                final int flip, final int frameRate, final int format, final long timeStamp,
                final boolean isScreenCastHint);

        void onPreviewFrame(byte[] data, int rotation, int flip,
                int frameRate, int format, long timeStamp, boolean isFrontCamera);

        void onEglContextUpdate(EGLContext eglContext);

        void onTextureFrameCallback(ExtendedVideoInfo videoInfo,
                int rotation, long timeStamp, boolean isStickerVisible);
    }
}
