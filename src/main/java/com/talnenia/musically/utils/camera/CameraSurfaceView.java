/*
 * Shows the camera preview on a surface and captures a short, spaced series of frame copies for a
 * recorder. configure must run first: it stores the sizes and facing, keeps weak references to the
 * activity and layout, and registers for surface callbacks. After that, surfaceCreated opens the
 * camera and starts the preview, and surfaceDestroyed releases it. Each frame reaches
 * onPreviewFrame in one of three reused buffers. While recording, frames are copied into pixelBufs
 * at spaced times; while audioRendering is set, frames also go to the CameraCallback with the
 * rotation angle. Filling the last slot starts the recorder that startRecording created.
 */
package com.talnenia.musically.utils.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.talnenia.musically.common.utils.ErrorReporter;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.ffmpeg.LiveMomentVideo;
import com.talnenia.musically.musuikit.dialog.ErrorDialogHelper;
import com.talnenia.musically.utils.LiveMomentRecorder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class CameraSurfaceView extends GLSurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback, LiveMomentRecorder.FrameSource {
  private Camera.CameraInfo cameraInfo;
  private boolean audioRendering;

  private int outputWidth = 0;
  private int outputHeight = 0;

  /**
   * Default preview size, replaced by configure; startPreview sizes the callback buffers and the
   * video dimensions from it.
   */
  private int previewWidth = 640;
  private int previewHeight = 480;

  private String orientation = null;
  private String cameraFacing = null;
  private int cameraId = 0;
  private int bufferIndex = 0;
  private long lastFrameTime = 0;

  /**
   * One slot per captured frame, LiveMomentVideo.defaultStep slots in all; storeFrame fills them
   * in order through bufferIndex, and resetRecording only rewinds the index, so old copies stay
   * until overwritten.
   */
  private byte[][] pixelBufs = new byte[LiveMomentVideo.defaultStep][];
  private boolean recording = false;

  /**
   * Weak references keep this view from holding the activity or layout alive; startPreview
   * dereferences the activity without a null check, so configure must supply one before the
   * surface is created.
   */
  private WeakReference<Activity> activityRef = null;
  private WeakReference<AspectFrameLayout> layoutRef = null;
  SurfaceHolder surfaceHolder = null;
  private Camera camera;
  private final int previewFormat = ImageFormat.NV21;
  int videoWidth = 0;
  int videoHeight = 0;
  /**
   * Set in startPreview to the output size, swapped when the camera rotation is 90 or 270.
   */
  int offsetX = 0;
  int offsetY = 0;
  /**
   * Angle from startPreview that combines display rotation and sensor orientation; it is passed
   * with each frame to the CameraCallback.
   */
  private int cameraRotation = 0;
  private int maxDurationMs;

  private LiveMomentRecorder recorder;

  public CameraSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CameraSurfaceView(Context context) {
    super(context);
  }

  /**
   * Must be called before the surface is created. A null layout or activity keeps any reference
   * stored earlier; "landscape" or "portrait" locks the activity's orientation, and any other
   * value leaves it unchanged.
   */
  public void configure(int previewWidth, int previewHeight,
      int width, int height, final int durationSeconds,
      String outputOrientation, String cameraFacing, AspectFrameLayout layout, Activity activity) {
    this.previewWidth = previewWidth;
    this.previewHeight = previewHeight;

    this.outputWidth = width;
    this.outputHeight = height;
    this.maxDurationMs = durationSeconds * 1000;
    this.orientation = outputOrientation;
    this.cameraFacing = cameraFacing;
    if (layout != null) {
      if (layoutRef != null) {
        layoutRef.clear();
        layoutRef = null;
      }
      layoutRef = new WeakReference<AspectFrameLayout>(layout);
    }

    if (activity != null) {
      if (activityRef != null) {
        activityRef.clear();
        activityRef = null;
      }
      activityRef = new WeakReference<Activity>(activity);
    }

    if (orientation != null && orientation.equals("landscape") && activity != null) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    if (orientation != null && orientation.equals("portrait") && activity != null) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Keep the screen on.
    if (activity != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Register for surface lifecycle callbacks
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Open and preview are guarded separately, so a failed open skips the preview; both paths show
    // the camera error dialog, which needs the view's context to be an Activity.
    try {
      openCamera();
    } catch (Throwable t) {
      t.printStackTrace();
      ErrorDialogHelper.showCameraError((Activity) getContext());
      return;
    }

    try {
      startPreview(holder);
    } catch (Throwable t) {
      t.printStackTrace();
      ErrorDialogHelper.showCameraError((Activity) getContext());
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    if (cameraCallback != null) {
      cameraCallback.onPreviewChanged();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    releaseCamera();
  }

  /**
   * Needs cameraFacing from configure, and any value other than "back" switches to "back". The
   * camera is released first because openCamera throws if one is still open.
   */
  public void switchCamera() {
    releaseCamera();
    if (cameraFacing.equals("back")) {
      cameraFacing = "front";
    } else {
      cameraFacing = "back";
    }

    try {
      openCamera();
    } catch (Throwable t) {
      t.printStackTrace();
      ErrorDialogHelper.showCameraError((Activity) getContext());
      return;
    }
    try {
      startPreview(surfaceHolder);
    } catch (Throwable t) {
      t.printStackTrace();
      ErrorDialogHelper.showCameraError((Activity) getContext());
    }
  }

  /**
   * Frames reach the CameraCallback only while this is true.
   */
  public void setAudioRendering(boolean isRendering) {
    Logger.info("CameraSurfaceView", "setAudioRendering rendering:%s", isRendering);
    this.audioRendering = isRendering;
  }

  /**
   * Picks a camera by facing and applies video size, frame rate, NV21 format and focus mode. With
   * no cameras it returns with camera still null, so the following startPreview throws and the
   * caller shows the error dialog.
   */
  private void openCamera() {
    if (camera != null) {
      throw new RuntimeException("camera already initialized");
    }

    Camera.CameraInfo info = new Camera.CameraInfo();

    int numCameras = Camera.getNumberOfCameras();
    // A null facing, or any value but "back", asks for the front camera.
    int desiredFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    if (this.cameraFacing != null && cameraFacing.equals("back")) {
      desiredFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    if (numCameras == 0) {
      // No cameras found; this view will not work.
      return;
    } else if (numCameras == 1) {
      // With a single camera its facing is not checked.
      cameraId = 0;
      camera = Camera.open(cameraId);
    } else {
      // Takes the first camera with the wanted facing; if none matches, camera stays null and
      // Camera.open() below is used instead.
      for (int i = 0; i < numCameras; i++) {
        Camera.getCameraInfo(i, info);
        if (info.facing == desiredFacing) {
          this.cameraInfo = info;
          cameraId = i;
          camera = Camera.open(cameraId);
          break;
        }
        this.cameraInfo = info;
      }
    }
    if (camera == null) {
      Log.d("CameraSurfaceView", "No front-facing camera found; opening default");
      camera = Camera.open();	// opens first back-facing camera
    }
    if (camera == null) {
      throw new RuntimeException("Unable to open camera");
    }

    Camera.Parameters parameters = camera.getParameters();

    // configureVideoSize already pushes parameters to the camera; everything set after it is
    // applied by the final setParameters call.
    CameraUtils.configureVideoSize(camera, parameters, previewWidth, previewHeight);
    CameraUtils.setFrameRate(parameters, this.maxDurationMs);

    List<Integer> pictureFormats = parameters.getSupportedPictureFormats();
    Log.d("CameraSurfaceView", "TOTAL SUPPORTED FORMATS: " + pictureFormats.size());
    for (Integer format : pictureFormats) {
      Log.d("CameraSurfaceView", "SUPPORTED FORMAT: " + format);
    }

    parameters.setPreviewFormat(previewFormat);

    List<String> supportedFocusModes = parameters.getSupportedFocusModes();
    // Continuous video focus is preferred, then auto; otherwise the camera's default mode stays.
    if(supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
      // set the focus mode
      parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    } else if(supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)){
      // set the focus mode
      parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
    } else {
      Log.w("CameraSurfaceView", "Camera does not support autofocus");
    }

    camera.setParameters(parameters);
  }

  private double getAspectRatio() {
    return (double) videoWidth / videoHeight;
  }

  /**
   * Needs openCamera to have succeeded and configure to have supplied the activity; a display that
   * fails to attach is only logged, and the preview still starts.
   */
  private void startPreview(SurfaceHolder holder) {
    if (holder != null) {
      if (holder.getSurface() != null) {
        if (holder.getSurface().isValid()) {
          try {
            camera.setPreviewDisplay(holder);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    int degrees;
    WindowManager windowManager = activityRef.get().getWindowManager();

    switch (windowManager.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_0: degrees = 0; break;
      case Surface.ROTATION_90: degrees = 90; break;
      case Surface.ROTATION_180: degrees = 180; break;
      case Surface.ROTATION_270: degrees = 270; break;
      default: degrees = 0; break;
    }

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);

    int result;
    boolean flipped = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    // For a back camera the display angle is negated before adding the sensor orientation: back
    // sensor 90 at display 0 gives (360 + 90) % 360 = 90, and front sensor 270 at display 90 gives
    // (90 + 270) % 360 = 0.
    this.cameraRotation = degrees;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
      this.cameraRotation = 360 - cameraRotation;
    }

    this.cameraRotation = (this.cameraRotation + info.orientation) % 360;

    // The front camera's display angle compensates for mirroring: sensor 270 at display 90 gives
    // (360 - 0) % 360 = 0, while back sensor 90 at display 0 gives (90 - 0 + 360) % 360 = 90.
    if (flipped) {
      result = (360 - (info.orientation + degrees) % 360) % 360;  // compensate the mirror
    } else {  // back-facing
      result = (info.orientation - degrees + 360) % 360;
    }
    camera.setDisplayOrientation(result);

    Camera.Parameters parameters = camera.getParameters();
    applyPreviewSize(parameters);
    camera.setParameters(parameters);

    // At 90 or 270 the frame is sideways, so width and height swap: a 640x480 preview yields a
    // 480x640 video and a layout aspect ratio of 0.75.
    if (this.cameraRotation == 0 || this.cameraRotation == 180) {
      videoWidth = previewWidth;
      videoHeight = previewHeight;
      offsetX = outputWidth;
      offsetY = outputHeight;
    } else if (this.cameraRotation == 90 || this.cameraRotation == 270) {
      videoWidth = previewHeight;
      videoHeight = previewWidth;
      offsetX = outputHeight;
      offsetY = outputWidth;
    }

    if (layoutRef != null) {
      layoutRef.get().setAspectRatio(getAspectRatio());
    }

    // NV21 uses 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes per buffer; three
    // are queued so the camera can fill one while others are still being handled.
    int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    for(int i=0; i<bufferCount; ++i){
      camera.addCallbackBuffer(new byte[bufferSize]);
    }

    // With buffered callbacks the camera delivers frames only into queued buffers, which is why
    // onPreviewFrame hands each buffer back.
    camera.setPreviewCallbackWithBuffer(this);
    camera.startPreview();
  }

  private void applyPreviewSize(Camera.Parameters parameters) {
    parameters.setPreviewSize(previewWidth, previewHeight);
  }

  /**
   * Does nothing when no camera is open. It stops the preview before detaching the callback and
   * display, then sets camera to null so openCamera can run again.
   */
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
      Log.d("CameraSurfaceView", "releaseCamera -- done");
    }
  }

  private final int bufferCount = 3;

  // Callback used when Android provides a new preview frame.
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    if (camera == null) {
      String device = Build.MANUFACTURER + " " + Build.MODEL;
      ErrorReporter.reportRecordError("error_message", "device:" +device + "camera is null");
      return;
    }

    if (camera != this.camera) {
      String device = Build.MANUFACTURER + " " + Build.MODEL;
      ErrorReporter.reportRecordError("error_message", "device:" +device + "camera not equals");
      return;
    }

    if (data == null) {
      String device = Build.MANUFACTURER + " " + Build.MODEL;
      ErrorReporter.reportRecordError("error_message", "device:" +device + "data is null");
      return;
    }

    // Recording and callback forwarding are independent, so one frame can go to both, to either or
    // to neither.
    if (recording) {
      handleFrame(data);
    }

    if (audioRendering && cameraCallback != null) {
      cameraCallback.onFrame(data, cameraRotation);
    }

    // Re-queues the buffer for the camera to overwrite, which is why storeFrame keeps its own copy
    // and the callback must not keep the array.
    camera.addCallbackBuffer(data);
  }

  private void handleFrame(byte[] data) {
    storeFrame(data);
  }

  /**
   * Synchronized so the index and timestamp change together. Each stored frame fires
   * onRecordingStarted. Storing into the last slot also starts the recorder, and bufferIndex then
   * equals defaultStep, so later frames are skipped until resetRecording.
   */
  private synchronized void storeFrame(byte[] data) {
    // Skip once all buffers are filled or the next frame is not yet due.
    if (bufferIndex > LiveMomentVideo.defaultStep - 1 || !isFrameDue(bufferIndex)) return;
    pixelBufs[bufferIndex] = data.clone();
    lastFrameTime = System.currentTimeMillis();

    if (this.liveMomentListener != null) {
      this.liveMomentListener.onRecordingStarted();
    }

    if (bufferIndex == LiveMomentVideo.defaultStep - 1 && recorder != null) {
      recorder.startRecording();
    }

    bufferIndex ++;
  }

  /**
   * Spaces stored frames: even indices need more than 220 ms since the last stored frame, and odd
   * ones more than 240 ms. With lastFrameTime at 0 the first frame is due at once, and if frame 0
   * is stored at t, frame 1 is accepted only after t + 240.
   */
  private boolean isFrameDue(int index) {
    if (index % 2 == 0) {
      return (System.currentTimeMillis() - lastFrameTime) > 220;
    }
    return (System.currentTimeMillis() - lastFrameTime) > 240;
  }

  /**
   * Creates the recorder on first use, then sets recording so onPreviewFrame starts storing
   * frames; bufferIndex is not rewound here.
   */
  public void startRecording() {
    initRecorder();
    this.recording = true;
  }

  private void initRecorder() {
    if (recorder != null) {
      return;
    }

    // The view passes itself as the frame source with the configured output size, and the context
    // must be an Activity.
    recorder = new LiveMomentRecorder((Activity) getContext(), this, outputWidth, outputHeight);
    // Recorder events go to liveMomentListener: frames started maps to onRecordingStopped, frames
    // finished to onRecordingSaved with an empty path, and video ready to onRecordingProgress with
    // status 1.
    recorder.setListener(new LiveMomentRecorder.RecordListener() {
      @Override
      public void onFramesStarted() {
        if (liveMomentListener != null) {
          liveMomentListener.onRecordingStopped();
        }
      }

      @Override
      public void onFramesFinished() {
        if (liveMomentListener != null) {
          liveMomentListener.onRecordingSaved("");
        }
      }

      @Override
      public void onVideoReady(String videoPath) {
        if (liveMomentListener != null) {
          liveMomentListener.onRecordingProgress(videoPath, 1);
        }
      }

      @Override
      public void onError(Exception ex) {

      }
    });


  }

  public int getCameraRotation() {
    return cameraRotation;
  }

  /**
   * Returns the field's own array, so the caller sees slots as storeFrame fills them.
   */
  public byte[][] getPixelBufs() {
    return pixelBufs;
  }

  public int getCameraPreviewWidth() {
    return previewWidth;
  }

  public int getCameraPreviewHeight() {
    return previewHeight;
  }

  LiveMomentListener liveMomentListener;
  private CameraCallback cameraCallback;

  public interface LiveMomentListener {
    void onRecordingStarted();
    void onRecordingStopped();
    void onRecordingSaved(String path);
    void onRecordingProgress(String path, int status);
  }

  /**
   * Rewinds the frame slots and the spacing timer so capture can run again, and stops forwarding
   * frames to the callback; the recording flag and the stored copies stay as they are.
   */
  public void resetRecording() {
    bufferIndex = 0;
    lastFrameTime = 0;
    audioRendering = false;
  }

  public void pauseRecording() {

  }

  public void setLiveMomentStatusOfCameraViewListener(LiveMomentListener liveMomentListener){
    this.liveMomentListener = liveMomentListener;
  }

  public void setCameraInterface(CameraCallback cameraCallback) {
    this.cameraCallback = cameraCallback;
  }


}
