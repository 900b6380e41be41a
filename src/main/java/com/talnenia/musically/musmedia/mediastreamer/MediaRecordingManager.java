/*
 * Coordinates the camera, the optional filter manager, the audio recorder and a
 * SoftEncodeVideoRecorder for segment-based recording. It registers itself with the CameraManager
 * as both video callback and frame listener, and routes each camera frame by mMusFilterEnabled.
 * Raw preview frames reach the recorder when filtering is off, and video-frame callbacks reach it
 * when filtering is on. Every frame and the EGL context are also forwarded to an optional external
 * PreviewFrameListener. initializeVideo must run before initializeFilterManager. resume and pause
 * open and stop the camera with the stored CameraConfig.
 */
package com.talnenia.musically.musmedia.mediastreamer;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.talnenia.musically.musmedia.capture.audio.AudioRecorderManager;
import com.talnenia.musically.musresources.bean.FaceFilterBean;

import app.media.CameraConfig;
import app.media.CameraManager;
import app.media.ExtendedVideoInfo;
import app.media.MusFilterManager;
import app.media.MusLogger;
import app.media.PreviewFrameListener;

public final class MediaRecordingManager implements CameraManager.FrameCallback,
        PreviewFrameListener {

    private CameraManager mCameraManager;
    private SoftEncodeVideoRecorder mVideoRecorder;
    private MusFilterManager mMusFilterManager;
    private PreviewFrameListener mMusSurfacePreviewCallback;
    private CameraConfig mCameraSetting;
    /**
     * Chooses which callback feeds the recorder: onVideoFrameCallback when true, onPreviewFrame
     * when false, so each frame is enqueued by exactly one path.
     */
    private boolean mMusFilterEnabled;
    private AudioRecorderManager mAudioRecorderManager;
    /**
     * Set only when acceleration was requested. enableTextureOut uses it as the mirror value.
     */
    private boolean mIsPipeLine = false;
    /**
     * Gates the pipeline probe in initializeVideo; the no-argument constructor leaves it false.
     */
    private boolean mEnableAccelera = false;

    public MediaRecordingManager() {
    }

    public MediaRecordingManager(boolean enableAccelera) {
        mEnableAccelera = enableAccelera;
    }

    /**
     * An existing audio manager is reused, but its listener is replaced and it is started again on
     * every call. On a start failure the manager is released and dropped, so isAudioInitialized
     * reports false, and the listener is told.
     */
    public void initializeAudio(String path, AudioRecorderManager.RecordListener listener) {
        if (mAudioRecorderManager == null) {
            mAudioRecorderManager = new AudioRecorderManager(path);
        }
        mAudioRecorderManager.setListener(listener);
        try {
            mAudioRecorderManager.start();
        } catch (Exception e) {
            e.printStackTrace();
            mAudioRecorderManager.release();
            mAudioRecorderManager = null;
            if (listener != null) {
                listener.onAudioRecordError();
            }
        }
    }

    public boolean isAudioInitialized() {
        return mAudioRecorderManager != null;
    }

    /**
     * Builds the CameraManager but does not open the camera; resume opens it later with the stored
     * setting.
     */
    public void initializeVideo(Context context, GLSurfaceView glSurfaceView,
                                CameraConfig setting, CameraManager.StateCallback callback) {
        mCameraManager = new CameraManager(context, glSurfaceView, callback);
        mCameraManager.setVideoCallback(this);
        mCameraManager.addFrameListener(this);

        if (mEnableAccelera) {
            // On the first run with no stored result, this blocks until the codec probe finishes.
            // The outcome also sets the initial camera mirror.
            mIsPipeLine = HardwareEncodeVideoRecorder.supportPipeline(context);
            MusLogger.debugCaller("Using pipeline " + (mIsPipeLine ? "true" : "false"));
            mCameraManager.setMirror(mIsPipeLine);
        }

        mCameraManager.enableRecordingSource(true);
        mCameraSetting = setting;
    }

    /**
     * Dereferences mCameraManager, so initializeVideo must have run first. A second call is
     * ignored, even with a different path.
     */
    public void initializeFilterManager(Context context, String path) {

        if (mMusFilterManager == null) {
            mMusFilterManager = new MusFilterManager(context, path);
            mCameraManager.setTextureListener(mMusFilterManager);
        }
    }

    /**
     * Has no effect before initializeFilterManager. Filtering counts as enabled for any filterName
     * other than the empty string, which switches frame routing in the callbacks below.
     */
    public void setFilterResource(String path, String filterName, boolean canProcessed) {
        if (null != mMusFilterManager) {
            mMusFilterManager.setFilterResource(path, filterName, canProcessed);
            if (!"".equals(filterName) && !"".equals(filterName)) {
                mMusFilterEnabled = true;
            } else {
                mMusFilterEnabled = false;
            }
        }
    }

    /**
     * Before initializeVideo, only the filter manager, if any, is resumed.
     */
    public void resume() {
        if (mCameraManager != null) {
            mCameraManager.openCamera(mCameraSetting);
        }
        if (mMusFilterManager != null) {
            mMusFilterManager.resume();
        }
    }

    public void pause() {
        if (mCameraManager != null) {
            mCameraManager.stopCamera();
        }
        if (mMusFilterManager != null) {
            mMusFilterManager.pause();
        }
    }

    public boolean setFlash(boolean isOn) {
        if (mCameraManager != null) {
            return mCameraManager.setTorch(isOn);
        }
        return false;
    }

    public void setCameraPreviewCallback(PreviewFrameListener callback) {
        mMusSurfacePreviewCallback = callback;
    }

    /**
     * An existing recorder is kept and its settings are not changed; only the listener is
     * replaced. The recorder is always a SoftEncodeVideoRecorder.
     */
    public void initializeRecorder(RecordingSetting settings, SoftEncodeRecordListener listener) {

        if (mVideoRecorder == null) {
            mVideoRecorder = new SoftEncodeVideoRecorder(settings);
        }
        mVideoRecorder.setRecordListener(listener);
    }

    public void setRecordSpeed(float speed) {
        if (null != mVideoRecorder) {
            mVideoRecorder.setVideoSpeed(speed);
        }
    }

    public float getRecordSpeed() {
        if (null != mVideoRecorder) {
            return mVideoRecorder.getRecordSpeed();
        }
        // Normal speed is reported when no recorder exists yet.
        return 1.0f;
    }

    public String getTsIndexFileName() {
        if (null != mVideoRecorder) {
            return mVideoRecorder.getTsIndexFileName();
        }
        return null;
    }

    public void saveVideo() {
        if (null != mVideoRecorder) {
            // The recorder is paused before saving, so a later startRecord resumes it rather than
            // starting it.
            mVideoRecorder.pause();
            mVideoRecorder.saveVideo();
        }
    }

    /**
     * A fresh start (isContinue false) turns camera capture on, while a continuation leaves the
     * capture flag as it is. Texture output is disabled before the recorder is resumed if paused,
     * or started otherwise.
     */
    public void startRecord(boolean isContinue) {
        if (!isContinue && mCameraManager != null) {
            mCameraManager.setCapturing(true);
        }

        if (mCameraManager != null) {
            enableTextureOut(false);
        }

        if (mVideoRecorder != null) {
            if (mVideoRecorder.isPaused()) {
                mVideoRecorder.resume();
            } else {
                mVideoRecorder.start();
            }
        }
    }

    public void setCameraZoomDistance(float distance) {
        if (mCameraManager != null) {
            mCameraManager.setZoom(distance);
        }
    }

    public void enableTextureOut(boolean enable) {
        Log.d("recorder", "enable texture out" + enable);
        if (mCameraManager != null) {
            // Equivalent to enable && mIsPipeLine. For example, enable true with no pipeline sets
            // mirror false, and enable false always sets it false.
            mCameraManager.setMirror(enable ? mIsPipeLine : enable);
        }
    }

    public ScaleGestureDetector bindZoomTouchEvent(MotionEvent event) {
        if (mCameraManager != null) {
            return mCameraManager.getScaleDetector(event);
        }
        return null;
    }

    public void switchCamera() {
        if (mCameraManager != null) {
            mCameraManager.switchCamera();
        }
    }

    public void setCameraCaptureEnabled(boolean enable) {
        if (mCameraManager != null) {
            mCameraManager.setCapturing(enable);
        }
    }

    /**
     * Touches audio only: the audio manager is paused, then started again with the given face
     * filter.
     */
    public void resumeRecord(FaceFilterBean faceFilterBean) {
        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.pauseRecord();
            mAudioRecorderManager.startRecord(faceFilterBean);
        }
    }

    /**
     * Camera capture is switched off only when an audio manager exists, while the video recorder
     * is paused in either case.
     */
    public void pauseRecord() {
        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.pauseRecord();

            if (mCameraManager != null) {
                mCameraManager.setCapturing(false);
            }
        }

        if (mVideoRecorder != null) {
            mVideoRecorder.pause();
        }
    }

    /**
     * Leaves the video recorder running; only audio and camera capture stop.
     */
    public void stopRecord() {
        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.stopRecord();
        }
        if (mCameraManager != null) {
            mCameraManager.setCapturing(false);
        }
    }

    public void deleteLastSegment() {
        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.deleteLastSegment();
        }
        if (mVideoRecorder != null) {
            mVideoRecorder.deleteLastSegment();
        }
    }

    /**
     * Drops the audio manager, so initializeAudio must run again. The video recorder is kept but
     * reset.
     */
    public void reset() {
        if (mCameraManager != null) {
            mCameraManager.setCapturing(false);
        }
        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.release();
            mAudioRecorderManager = null;
        }
        if (mVideoRecorder != null) {
            mVideoRecorder.reset();
        }
    }

    public boolean isFacingBack() {
        // Reports back-facing when no camera manager exists.
        return null == mCameraManager || mCameraManager.isBackCamera();
    }

    /**
     * Finishes and drops the recorder, stops and drops audio, then stops the camera.
     * mCameraManager is released but not set to null, and the filter manager is only paused.
     */
    public void release() {
        if (mVideoRecorder != null) {
            mVideoRecorder.finish();
            mVideoRecorder = null;
        }

        if (mAudioRecorderManager != null) {
            mAudioRecorderManager.stop();
            mAudioRecorderManager.release();
            mAudioRecorderManager = null;
        }

        releaseCamera();
    }

    private void releaseCamera() {
        if (mCameraManager != null) {
            mCameraManager.stopCamera();
            mCameraManager.release();
        }
        if (mMusFilterManager != null) {
            mMusFilterManager.pause();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestamp, boolean isFacingBack) {
        if (!mMusFilterEnabled) {
            if (null != mVideoRecorder) {
                mVideoRecorder.enqueuePreviewFrame(data, width, height, rotation,
                        format, timestamp, isFacingBack);
            }
        }
    }

    @Override
    public void onVideoFrameCallback(byte[] data, int width, int height, int rotation, int format,
                                     long timestamp, boolean isFacingBack) {
        // The output size passed on equals the input size.
        if (mMusSurfacePreviewCallback != null) {
            mMusSurfacePreviewCallback
                    .onSurfacePreviewFrame(data, width, height, width, height, rotation, format,
                            isFacingBack, timestamp);
        }
        if (null != mVideoRecorder) {
            if (mMusFilterEnabled) {
                mVideoRecorder.enqueuePreviewFrame(data, width, height, rotation,
                        format, timestamp, isFacingBack);
            }
        }
    }

    @Override
    public void onTextureFrameCallback(ExtendedVideoInfo videoInfo, int textureRotation,
                                       long timestamp, boolean isFacingBack) {
        if (mMusSurfacePreviewCallback != null) {
            mMusSurfacePreviewCallback
                    .onSurfacePreviewFrame(videoInfo, videoInfo.getWidth(), videoInfo.getHeight(),
                            videoInfo.getWidth(), videoInfo.getHeight(), textureRotation, isFacingBack,
                            timestamp);
        }
        if (null != mVideoRecorder) {
            if (mMusFilterEnabled) {
                // Texture frames are not passed on to the recorder.
            }
        }
    }

    @Override
    public void onSurfacePreviewFrame(byte[] data, int width, int height, int outWidth, int outHeight,
                                      int rotation, int format, boolean isFacingBack, long timestamp) {
        if (mMusFilterManager != null) {
            mMusFilterManager
                    .processFrame(data, width, height, outWidth, outHeight, rotation, format, isFacingBack, true);
        }
    }

    @Override
    public void onSurfacePreviewFrame(ExtendedVideoInfo data, int index, int width, int height,
                                      int outWidth, int outHeight, boolean isFacingBack, long timestamp) {
        if (mMusFilterManager != null) {
            MusLogger.debugCaller("Face Module unsupport texture input.");
        }
    }

    @Override
    public void onEglContextUpdate(EGLContext context) {
        if (mMusSurfacePreviewCallback != null) {
            mMusSurfacePreviewCallback.onEglContextUpdate(context);
        }
    }

    public boolean getFlashAvailable() {
        if (null == mCameraManager) {
            return false;
        } else {
            return mCameraManager.isFlashSupported();
        }
    }
}
