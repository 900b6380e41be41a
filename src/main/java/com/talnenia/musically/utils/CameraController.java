package com.talnenia.musically.utils;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talnenia.musically.musuikit.dialog.ErrorDialogHelper;
import com.talnenia.musically.utils.camera.CameraUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs the camera of a SoftEncodeCameraView on its own thread. Message 0 opens the camera and
 * starts the preview on the surface, 1 switches between the cameras, 2 releases the camera.
 * Preview frames reach the preview callback in NV21 through reused buffers, which the callback
 * hands back with addCallbackBuffer.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private static final int MSG_OPEN = 0;
    private static final int MSG_SWITCH = 1;
    private static final int MSG_RELEASE = 2;
    private static final int BUFFER_COUNT = 3;

    private final WeakReference<Activity> activityRef;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile SurfaceHolder surfaceHolder;
    private volatile Camera.PreviewCallback previewCallback;
    private Camera camera;
    /**
     * -1 until a camera is chosen; the first open then takes camera 0.
     */
    private volatile int cameraId = -1;
    private volatile int previewWidth = 1280;
    private volatile int previewHeight = 720;
    /**
     * Rotation of the frame data relative to the display, in degrees.
     */
    private volatile int displayRotation = 0;

    public CameraController(Activity activity, SurfaceHolder surfaceHolder) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.surfaceHolder = surfaceHolder;
        thread = new HandlerThread("thread_name_camera_controller");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN:
                        openCamera();
                        break;
                    case MSG_SWITCH:
                        switchCamera();
                        break;
                    case MSG_RELEASE:
                        releaseCamera();
                        break;
                }
            }
        };
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * The new surface is used from the next open.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Releases the camera on the camera thread, after the messages already queued.
     */
    public void release() {
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * Ends the camera thread once the queued messages, such as a release, have run.
     */
    public void quitThread() {
        handler.removeMessages(MSG_OPEN);
        handler.removeMessages(MSG_SWITCH);
        thread.quitSafely();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return;
        }
        if (cameraId < 0 || cameraId >= numCameras) {
            cameraId = 0;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            CameraUtils.configureVideoSize(camera, parameters, previewWidth, previewHeight);
            parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            applyOrientation();
            startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            releaseCamera();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ErrorDialogHelper.showCameraError(activity);
                    }
                });
            }
        }
    }

    /**
     * Turns the preview to the display and keeps the rotation the frame data needs. For example,
     * a back camera mounted at 90 degrees on a display at rotation 0 gives 90.
     */
    private void applyOrientation() {
        int degrees = 0;
        Activity activity = activityRef.get();
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0; break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayRotation = (info.orientation + degrees) % 360;
            result = (360 - displayRotation) % 360;  // compensate the mirror
        } else {
            displayRotation = (info.orientation - degrees + 360) % 360;
            result = displayRotation;
        }
        camera.setDisplayOrientation(result);
    }

    private void startPreview() {
        SurfaceHolder holder = surfaceHolder;
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        for (int i = 0; i < BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        camera.setPreviewCallbackWithBuffer(previewCallback);
        camera.startPreview();
    }

    /**
     * Goes to the next camera in the device's order (with two cameras, the other one) and opens
     * it.
     */
    private void switchCamera() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras < 2) {
            return;
        }
        releaseCamera();
        cameraId = (cameraId + 1) % numCameras;
        openCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }
}
