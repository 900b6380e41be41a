/*
 * A SurfaceView that shows the camera preview and passes each NV21 preview frame to a software
 * video encoder. While a live moment is being captured, it also keeps a few time-spaced copies of
 * frames. The required order is: init() registers the surface callbacks, surfaceCreated builds the
 * CameraController and requests the camera, surfaceChanged builds the recorder once, and
 * startRecord starts or resumes encoding. onUpdateRecordTime tracks the duration and calls
 * saveVideo once the limit is reached. Results go out through RecordStatusListener and
 * LiveMomentStatusListener, and mPixelBufs is filled from the preview thread.
 */
package com.talnenia.musically.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnenia.musically.activity.SoftEncodeRecordActivity;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.CrashLogger;
import app.media.FourCc;
import app.media.MediaFiles;
import com.talnenia.musically.customview.video.AspectFrameLayout;
import com.talnenia.musically.musmedia.ffmpeg.LiveMomentVideo;
import com.talnenia.musically.musmedia.mediastreamer.RecordingSetting;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeRecordListener;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeVideoRecorder;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

public class SoftEncodeCameraView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback,
		SoftEncodeRecordListener, LiveMomentRecorder.FrameSource {

	private static final String TAG = "FKSURFACE ";
	public static final int VIDEO_TYPE_NORMAL = 0;
	public static final int VIDEO_TYPE_LIVEMOMENT = 1;
	private SurfaceHolder mPreviewHolder;
	private SoftEncodeVideoRecorder mVideoRecorder;
	/**
	 * Holds one slot per live-moment frame. Slots stay null until filled, and getPixelBufs hands
	 * out this same array.
	 */
	private byte[][] mPixelBufs = new byte[LiveMomentVideo.defaultStep][];
	private boolean mIsCapturingLiveMoment = false;
	/**
	 * Index into AppConfig.speedsDescending, which setRecordSpeed uses without a bounds check.
	 */
	public int mRecordSpeedIndex = 2;
	/**
	 * Set by reset() and cleared by startRecord(). While it is true, onUpdateRecordTime ignores
	 * late updates, so they cannot overwrite the zeroed duration or trigger a save.
	 */
	private boolean mIsReset = false;
	private CameraController mCameraHandleThread;
	/**
	 * The preview size sets the aspect ratio in init, configures the controller in surfaceCreated,
	 * and is passed with every frame to the encoder.
	 */
	private int mCameraPreviewWidth = 1280;
	private int mCameraPreviewHeight = 720;
	/**
	 * The encode size is read only when the recorder and the live moment manager are first built.
	 */
	private int mEncodeVideoWidth = 360;
	private int mEncodeVideoHeight = 592;
	private String mVideoPath;

	private LiveMomentRecorder mMusLiveMomentManager;
	private long mRecordedDurationNsecs = 0;
	private long mMaxDurationMs = 15 * 1000;

	/**
	 * Counts the saved frames and also serves as the index of the next slot to fill.
	 */
	private int mLiveMomentSavedPicNums = 0;
	/**
	 * Holds the wall-clock time in ms of the last saved frame. After reset it is 0, so the next
	 * frame always passes the interval check.
	 */
	private long mLastLiveMomentSavedPicNum = 0;
	/**
	 * -1 means setCameraId is never called on the controller.
	 */
	private int mInitCameraId = -1;

	public SoftEncodeCameraView(Context context) {
		this(context, null);
	}

	public SoftEncodeCameraView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoftEncodeCameraView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is accepted but not passed on.
		super(context, attrs);
	}

	public static interface RecordStatusListener {

		/**
		 * The code passes 0 from fileSaveCompleted and 1 for the live moment video.
		 */
		void onRecordResult(String videoPath, int amrTimeMills);

		void onRecordTimeUpdated(long nsTime);

		void onRecordSaved();
	}

	RecordStatusListener mOnRecordStatusOfCameraViewListener;

	public static interface LiveMomentStatusListener {

		void onFrameCaptured();

		void onLiveMomentSaved(String picPath);

		void onLiveMomentCompleted();
	}

	LiveMomentStatusListener mOnLiveMomentStatusOfCameraViewListener;

	/**
	 * 根据帧的时间间隔过滤
	 */
	private boolean canCaptureFrame(int frameNum) {
		boolean canCaptureFrame = true;
		// A frame for an even slot needs more than 220 ms since the last save, and one for an odd
		// slot needs more than 240 ms. For example, if the last save was at 1000, a frame for slot
		// 2 is accepted at 1221 but rejected at 1220.
		if (frameNum % 2 == 0) {
			canCaptureFrame = System.currentTimeMillis() - mLastLiveMomentSavedPicNum <= 220 ? false : true;
		} else {
			canCaptureFrame = System.currentTimeMillis() - mLastLiveMomentSavedPicNum <= 240 ? false : true;
		}
		return canCaptureFrame;
	}

	private void fileSaveCompleted() {
		if (mOnRecordStatusOfCameraViewListener != null) {
			mOnRecordStatusOfCameraViewListener.onRecordResult(mVideoPath, 0);
		}
	}

	private void initLiveMomentManager() {
		// Built only once, so later changes to the encode size do not reach it. The cast throws if
		// the context is not an Activity.
		if (mMusLiveMomentManager == null) {
			mMusLiveMomentManager = new LiveMomentRecorder((Activity) getContext(), this, mEncodeVideoWidth,
					mEncodeVideoHeight);
			// onFramesStarted is forwarded as onLiveMomentCompleted, onFramesFinished as
			// onLiveMomentSaved with an empty path, and errors are dropped.
			mMusLiveMomentManager.setListener(new LiveMomentRecorder.RecordListener() {

				@Override
				public void onFramesStarted() {
					if (mOnLiveMomentStatusOfCameraViewListener != null) {
						mOnLiveMomentStatusOfCameraViewListener.onLiveMomentCompleted();
					}
				}

				@Override
				public void onError(Exception e) {
				}

				@Override
				public void onVideoReady(String path) {
					if (mOnRecordStatusOfCameraViewListener != null) {
						mOnRecordStatusOfCameraViewListener.onRecordResult(path, 1);
					}
				}

				@Override
				public void onFramesFinished() {
					if (mOnLiveMomentStatusOfCameraViewListener != null) {
						mOnLiveMomentStatusOfCameraViewListener.onLiveMomentSaved("");
					}
				}
			});
		}
	}

	private void initRecorder() {
		if (mVideoRecorder == null) {
			RecordingSetting setting = new RecordingSetting();
			// A zero dimension falls back to a default; for example, setEncodeVideoSize(0, 0)
			// encodes at 368x640.
			setting.setEncodingSize(mEncodeVideoWidth == 0 ? 368 : mEncodeVideoWidth, mEncodeVideoHeight == 0 ? 640 : mEncodeVideoHeight);
			setting.setBitrate(1700000);
			// The output file path is used as the publish URL, so setVideoSaveFile must run before
			// the first surfaceChanged.
			setting.setPublishUrl(mVideoPath);
			setting.setVideoFps(24);
			mVideoRecorder = new SoftEncodeVideoRecorder(setting);
		}
	}

	/**
	 * data is cloned because onPreviewFrame hands the same array back to the camera right after
	 * this returns, to be refilled. Once the last slot fills, startCapture runs and the counter
	 * moves past the end, so frames are ignored until reset(). With defaultStep 5, slots 0 to 4
	 * fill and startCapture follows the fifth saved frame.
	 */
	private synchronized void savedSurfaceDate2Byte(byte[] data) {
		if (mLiveMomentSavedPicNums <= LiveMomentVideo.defaultStep - 1 && canCaptureFrame(mLiveMomentSavedPicNums)) {
			mPixelBufs[mLiveMomentSavedPicNums] = data.clone();
			mLastLiveMomentSavedPicNum = System.currentTimeMillis();
			if (mOnLiveMomentStatusOfCameraViewListener != null) {
				mOnLiveMomentStatusOfCameraViewListener.onFrameCaptured();
			}
			// The last slot starts the live moment recorder only after its own frame is stored, so
			// every slot is filled by then.
			if (mLiveMomentSavedPicNums == LiveMomentVideo.defaultStep - 1) {
				if (mMusLiveMomentManager != null) {
					mMusLiveMomentManager.startRecording();
				}
			}
			mLiveMomentSavedPicNums++;
		}
	}

	public int getCameraId() {
		return mCameraHandleThread == null ? -1 : mCameraHandleThread.getCameraId();
	}

	public int getCameraPreviewHeight() {
		return mCameraPreviewHeight;
	}

	public int getCameraPreviewWidth() {
		return mCameraPreviewWidth;
	}

	public int getCameraRotation() {
		return mCameraHandleThread == null ? 0 : mCameraHandleThread.getDisplayRotation();
	}

	public long getMaxDurationMs() {
		return mMaxDurationMs;
	}

	public byte[][] getPixelBufs() {
		return mPixelBufs;
	}

	public long getRecordedDurationNsecs() {
		return mRecordedDurationNsecs;
	}

	private AspectFrameLayout weakAspectFrameLayout = null;

	/**
	 * Must run before the surface is created, because the callback is registered here. The ratio
	 * is height over width; for example, 720/1280 gives 0.5625.
	 */
	public void init(AspectFrameLayout aspectFrameLayout, int cameraId) {
		mInitCameraId = cameraId;
		aspectFrameLayout.setAspectRatio((double) mCameraPreviewHeight / (double) mCameraPreviewWidth);
		mPreviewHolder = this.getHolder();
		mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mPreviewHolder.addCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(camera == null || data == null){
			return;
		}
		// The live moment copy is taken before the buffer goes to the encoder and back to the
		// camera.
		if (mIsCapturingLiveMoment) {
			putFrameToLiveMoment(data);
		}
		if (mVideoRecorder != null && mCameraHandleThread != null) {
			// Frames are stamped with wall-clock ms, and the display rotation is read again for
			// each frame.
			mVideoRecorder.enqueuePreviewFrame(data, mCameraPreviewWidth, mCameraPreviewHeight,
					mCameraHandleThread.getDisplayRotation(), FourCc.NV21, System.currentTimeMillis(), false);
		}
		// Returns the buffer to the camera's callback queue, after which it may be overwritten. A
		// call with null data returns early and adds no buffer.
		camera.addCallbackBuffer(data);
	}

	@Override
	public void onRecordError(int msg) {
		new SSystemEvent("SYS_MONITOR", "RECORD_ERROR_MONITOR").putData("error_type", msg).send();
		CrashLogger.logMessage("onRecordError:" + msg);
	}

	@Override
	public void onRecordFinished() {
		fileSaveCompleted();
	}

	@Override
	public void onRecordReady() {

	}

	@Override
	public void onRecordResumed(boolean resumed) {
	}

	@Override
	public void onRecordReset() {
		// Deletes the partly written output file.
		MediaFiles.deleteFile(mVideoPath);
	}

	@Override
	public void onRecordVideoInfo(int msg) {
	}

	@Override
	public void onUpdateRecordTime(int msg) {
		if (!mIsReset) {
			// Converts ms to ns; for example, 1500 becomes 1,500,000,000.
			mRecordedDurationNsecs = msg * 1000 * 1000L;
			// Both values are in ms. With the default limit, msg 15000 calls saveVideo instead of
			// sending a time update.
			if (msg >= mMaxDurationMs) {
				saveVideo();
			} else if (mOnRecordStatusOfCameraViewListener != null) {
				mOnRecordStatusOfCameraViewListener.onRecordTimeUpdated(mRecordedDurationNsecs);
			}
		}
	}

	public void openCamera() {
		if (mCameraHandleThread != null) {
			// Does nothing before surfaceCreated has built the controller or after
			// releaseCameraAll.
			mCameraHandleThread.sendDelayedMessage(0, 100);
		}
	}

	public void pause() {
		if (mCameraHandleThread != null) {
			// Releases the camera but keeps the controller and its thread, unlike
			// releaseCameraAll.
			mCameraHandleThread.release();
		}
	}

	public void pauseRecord() {
		if (mVideoRecorder != null) {
			mVideoRecorder.pause();
		}
	}

	public void putFrameToLiveMoment(byte[] data) {
		savedSurfaceDate2Byte(data);
	}

	public void release() {
		// Any exception, including one from mVideoRecorder being null before surfaceChanged, is
		// printed and skips the remaining steps.
		try {
			mVideoRecorder.finish();
			mVideoRecorder.release();
			releaseCameraAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void releaseCameraAll() {
		if (mCameraHandleThread != null) {
			mCameraHandleThread.release();
			mCameraHandleThread.quitThread();
			// Cleared so that the next surfaceCreated builds a fresh controller.
			mCameraHandleThread = null;
		}
	}

	public void reset() {
		// Set first so that time updates arriving during the reset are ignored.
		// mIsCapturingLiveMoment stays set, so frame slots start filling again from 0.
		mIsReset = true;
		mVideoRecorder.reset();
		mLiveMomentSavedPicNums = 0;
		mRecordedDurationNsecs = 0;
		mLastLiveMomentSavedPicNum = 0;
	}

	public void saveVideo() {
		((SoftEncodeRecordActivity) getContext()).prepareForSave();
		mVideoRecorder.finish();
		if (mOnRecordStatusOfCameraViewListener != null) {
			mOnRecordStatusOfCameraViewListener.onRecordSaved();
		}
	}

	public void setCameraPreviewSize(int width, int height) {
		// The controller only picks this up if it is set before surfaceCreated builds it, but each
		// frame sent to the encoder uses the current values.
		mCameraPreviewWidth = width;
		mCameraPreviewHeight = height;
	}

	public void setEncodeVideoSize(int width, int height) {
		mEncodeVideoWidth = width;
		mEncodeVideoHeight = height;
	}

	public void setLiveMomentStatusOfCameraViewListener(LiveMomentStatusListener listener) {
		mOnLiveMomentStatusOfCameraViewListener = listener;
	}

	public void setMaxDurationMs(long msTime) {
		mMaxDurationMs = msTime;
	}

	public void setRecordSpeed(int index) {
		mRecordSpeedIndex = index;
		// If the recorder does not exist yet, the index is only stored, and nothing else in the
		// code applies it later.
		if (mVideoRecorder != null) {
			mVideoRecorder.setVideoSpeed(AppConfig.speedsDescending[mRecordSpeedIndex]);
		}
	}

	public void setRecordStatusOfCameraViewListener(RecordStatusListener l) {
		mOnRecordStatusOfCameraViewListener = l;
	}

	public void setRecordedDurationNsecs(long time) {
		mRecordedDurationNsecs = time;
	}

	public void setVideoSaveFile(String path) {
		this.mVideoPath = path;
	}

	public void startLiveMomentShoot() {
		// The manager is built before the flag is set, so it exists when the last slot fills.
		initLiveMomentManager();
		mIsCapturingLiveMoment = true;
	}

	public void startRecord() {
		mIsReset = false;
		// Resumes a paused recorder, or else attaches this view as listener and starts. Does
		// nothing if surfaceChanged has not built the recorder.
		if (mVideoRecorder != null) {
			if (mVideoRecorder.isPaused()) {
				mVideoRecorder.resume();
			} else {
				mVideoRecorder.setRecordListener(this);
				mVideoRecorder.start();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// surfaceChanged can fire many times, but initRecorder builds only once.
		initRecorder();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first creation configures a new controller. If a controller is still present, it
		// only receives the holder. Both paths then request the camera.
		if (mPreviewHolder != null && mCameraHandleThread == null) {
			mCameraHandleThread = new CameraController((Activity) getContext(), mPreviewHolder);
			if (mInitCameraId > -1) {
				mCameraHandleThread.setCameraId(mInitCameraId);
			}
			mCameraHandleThread.setPreviewWidth(mCameraPreviewWidth);
			mCameraHandleThread.setPreviewHeight(mCameraPreviewHeight);
			mCameraHandleThread.setPreviewCallback(this);
		} else if (mPreviewHolder != null && mCameraHandleThread != null) {
			mCameraHandleThread.setSurfaceHolder(mPreviewHolder);
		}
		openCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Also clears the controller, so the next surfaceCreated builds it anew.
		releaseCameraAll();
	}

	public void switchCamera() {
		if (mCameraHandleThread != null) {
			// Does nothing when there is no controller.
			mCameraHandleThread.sendDelayedMessage(1, 100);
		}
	}
}
