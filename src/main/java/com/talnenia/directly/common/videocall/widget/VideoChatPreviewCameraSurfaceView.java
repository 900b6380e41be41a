/*
 * Shows a live camera preview on an OpenGL ES 2 surface and passes each raw NV21 preview frame to
 * a ChatPreviewCapturer. Callers first call openCamera, which picks a device by facing and sets
 * frame rate, format and focus. They then call startPreview, which binds the renderer's
 * SurfaceTexture, works out rotations, settles the preview size and queues callback buffers.
 * onPause releases both renderer and camera, so that sequence must run again afterwards; the
 * getters expose the resulting sizes, rotation and frame length.
 */
package com.talnenia.directly.common.videocall.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.CameraUtils;
import app.media.ChatPreviewCapturer;
import app.media.PreviewRenderer;

public class VideoChatPreviewCameraSurfaceView extends GLSurfaceView implements Camera.PreviewCallback {

    private static final String TAG = "CameraSurfaceView";
    private PreviewRenderer renderer;
    private Camera camera;
    /**
     * Requested preview size; chooseDisplaySize overwrites both with the largest supported size
     * that fits within them, so after startPreview they hold the size the camera actually sends.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Target frame rate in the thousandths scale that Camera fps ranges use, so 20000 asks for 20
     * frames per second.
     */
    private int cameraFps = 20 * 1000;

    private String cameraTag = null;
    /**
     * Only the exact string "back" makes openCamera prefer the back camera; null or any other
     * value prefers the front one.
     */
    private String cameraPosition = null;

    private int cameraIndex = 0;

    /**
     * Written only by the camera loop in openCamera, which leaves it on the matched camera or the
     * last one inspected; it stays null when the device has a single camera, and isFrontCamera
     * then returns false.
     */
    private Camera.CameraInfo cameraInfo;
    /**
     * Atomic so a value set on one thread is seen by readers on another.
     */
    private AtomicBoolean sizeChanging = new AtomicBoolean(false);
    private ChatPreviewCapturer capture;
    private final int previewFormat = ImageFormat.NV21;


    /**
     * Preview size after rotating frames by cameraRotation: width and height swap for 90 or 270
     * degrees; both stay 0 until startPreview runs.
     */
    int realPreviewWidth = 0;
    int realPreviewHeight = 0;
    int encodeWidth = 0;
    int encodeHeight = 0;
    private int cameraRotation = 0;
    private final int callbackBufferCount = 3;

    private int expectedFrameSize = 0;

    private WeakReference<Activity> activityRef = null;

    public VideoChatPreviewCameraSurfaceView(Context context) {
        super(context);
        renderer = new PreviewRenderer(this);
        capture = new ChatPreviewCapturer(this);
        // setEGLContextClientVersion must come before setRenderer, which starts the GL thread; 2
        // requests an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    // ------------------------------------------------------------------
    // BEGIN: Camera related methods
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while paused; camera becomes null, so openCamera can be called again on
        // resume.
        releaseAll();
    }

    public void openCamera() {
        if (camera != null) {
            throw new RuntimeException("camera already initialized");
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Holds the number of cameras, not an id; with 0 the method returns leaving camera null,
        // and startPreview must not follow.
        int cameraId = Camera.getNumberOfCameras();
        boolean preferBack = cameraPosition != null && cameraPosition.equals("back") ? true : false;
        int prefer = (preferBack) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        switch (cameraId) {
            case 0: // no camera
                return;
            case 1:
                cameraIndex = 0;
                camera = Camera.open(cameraIndex);
                break;

            default:
                // Takes the first camera whose facing matches the preference; with no match camera
                // stays null and the fallback below runs.
                for (int i = 0; i < cameraId; i++) {
                    Camera.getCameraInfo(i, info);
                    cameraInfo = info;
                    if (info.facing == prefer) {
                        cameraIndex = i;
                        camera = Camera.open(cameraIndex);
                        break;
                    }
                }
                break;
        }

        if (camera == null) {
            Log.d(TAG, "No front-facing camera found; opening default");
            // The no-argument open picks the first back-facing camera and returns null when there
            // is none, which the next check turns into an exception.
            camera = Camera.open();    // opens first back-facing camera
        }
        if (camera == null) {
            throw new RuntimeException("Unable to open camera");
        }

        Camera.Parameters parameters = camera.getParameters();

        // set preview frame rate
        CameraUtils.chooseFpsRange(parameters, this.cameraFps);

        parameters.setPreviewFormat(this.previewFormat);
        List<Integer> formats = parameters.getSupportedPictureFormats();
        Log.d(TAG, "TOTAL SUPPORTED FORMATS: " + formats.size());
        for (Integer format : formats) {
            Log.d(TAG, "SUPPORTED FORMAT: " + format);
        }
        parameters.setPreviewFormat(this.previewFormat);

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Prefers continuous video focus, then plain auto focus; with neither, the driver's
        // default mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // Autofocus mode is supported
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            Log.w("CameraSurfaceView", "Camera does not support autofocus");
        }

        // None of the parameter changes above reach the camera until this call, which throws if
        // the driver rejects a value.
        camera.setParameters(parameters);
    }

    private double getAspectRatio() {
        // Gives NaN before startPreview, while both real sizes are still 0.
        return (double) realPreviewWidth / (double) realPreviewHeight;
    }

    //startPreview After openCamera
    public void startPreview() {
        try {
            // Needs openCamera to have succeeded and the renderer's surfaceTexture to exist; an
            // IOException is only printed and the method carries on.
            camera.setPreviewTexture(renderer.surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Device rotation in degrees; used for the frame rotation and the display orientation
        int rotationDegrees = 0;

        int deviceRotation=((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
        }


        boolean canRotate = false;
        Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex,cameraInfo);

        canRotate = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        cameraRotation = rotationDegrees;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraRotation = 360 - cameraRotation;
        }

        // The back camera counts device rotation the other way round. Example: back camera with
        // orientation 90 at ROTATION_0 gives 360, then (90 + 360) % 360 = 90; front camera with
        // orientation 270 at ROTATION_90 gives (270 + 90) % 360 = 0.
        cameraRotation = (cameraInfo.orientation + cameraRotation) % 360;


        if (canRotate) {

            // Front camera: front orientation 270 at ROTATION_0 gives (360 - 270) % 360 = 90. Back
            // camera below: orientation 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
            rotationDegrees = (360 - (rotationDegrees + cameraInfo.orientation) % 360) % 360;
        } else {
            rotationDegrees = (cameraInfo.orientation - rotationDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(rotationDegrees);

        Camera.Parameters parameters=camera.getParameters();
        // Must run before the size swap and buffer sizing below, because it replaces previewWidth
        // and previewHeight with the size the camera will really send.
        chooseDisplaySize(parameters);
        camera.setParameters(parameters);


        if (cameraRotation == 0 || cameraRotation == 180) {
            realPreviewWidth = previewWidth;
            realPreviewHeight = previewHeight;
            encodeWidth = previewWidth;
            encodeHeight = previewHeight;

        } else if (cameraRotation == 90 || cameraRotation == 270) {
            realPreviewWidth = previewHeight;
            realPreviewHeight = previewWidth;
            encodeWidth = previewHeight;
            encodeHeight = previewWidth;

        }


        // NV21 uses 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460800 bytes per
        // buffer.
        int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        for (int i = 0; i < callbackBufferCount; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }

        expectedFrameSize = bufferSize;

        // With buffered callbacks the camera fills only queued buffers; once all three are taken
        // and none is re-queued with addCallbackBuffer, onPreviewFrame stops being called.
        camera.setPreviewCallbackWithBuffer(this);
        camera.startPreview();
    }

    private void chooseDisplaySize(Camera.Parameters parameters){
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        int max_width = 0;
        int max_height = 0;

        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            // A later size is kept only if it is at least as wide and as tall as the current pick
            // and fits the request. Example: request 640x480 with sizes 1280x720, 640x480, 320x240
            // picks 640x480.
            if (s.width < max_width || s.height < max_height) {
                //too small
                continue;
            }

            if (s.width <= previewWidth && s.height <=previewHeight) {
                //fits within the requested size
                max_width = s.width;
                max_height = s.height;
            }
        }

        //one size no available,use default
        if (max_width == 0 || max_height == 0) {
            // With no size fitting the request, the first listed size is used.
            Camera.Size s = sizes.get(0);
            max_width = s.width;
            max_height = s.height;
        }

        previewWidth = max_width;
        previewHeight = max_height;

        parameters.setPreviewSize(previewWidth, previewHeight); // size that the camera sends us
    }

    private void releaseCamera() {
        if (camera != null) {
            // Preview is stopped and callback and texture are detached before release, so no frame
            // arrives for a released camera.
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();        // release the camera for other applications
            camera = null;
            Log.d(TAG, "releaseCamera -- done");
        }
    }


    @Override
    public void onPreviewFrame(final byte[] bytes, Camera camera) {
        // bytes is one of the queued callback buffers and holds one NV21 frame of
        // expectedFrameSize bytes.
        capture.deliverFrame(bytes, camera);
    }


    // ------------------------------------------------------------------
    // END: Camera related methods
    // ------------------------------------------------------------------

    // ------------------------------------------------------------------
    // BEGIN: Video coding related methods
    public int getCameraRotation() {
        return cameraRotation;
    }

    public int getCameraPreviewWidth() {
        return this.previewWidth;
    }

    public int getCameraPreviewHeight() {
        return this.previewHeight;
    }

    public int getPushEncodeWidth() {
        return this.previewWidth;
    }

    public int getPushEncodeHeight() {
        return this.previewHeight;
    }

    public int getCameraFps() {
        return this.cameraFps;
    }

    public void releaseAll() {
        // Renderer goes first, then the camera; both must be reopened before preview can resume.
        renderer.release();
        releaseCamera();
    }

    public int getExpectedFrameSize() {
        return expectedFrameSize;
    }

    public boolean isFrontCamera() {
        return cameraInfo != null && (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public ChatPreviewCapturer getCapture() {
        return capture;
    }


    public int getRealCameraPreviewWidth() {
        return realPreviewWidth;
    }

    public int getRealCameraPreviewHeight() {
        return realPreviewHeight;
    }

    // END: Video coding related methods
    // ------------------------------------------------------------------

    public boolean isSizeChanging() {
        return this.sizeChanging.get();
    }

    public void setSizeChanging(boolean changing) {
        this.sizeChanging.set(changing);

        if (changing) {
            // Only turning the flag on clears the screen; turning it off leaves the display as it
            // is.
            renderer.clearScreen();
        }
    }

}
