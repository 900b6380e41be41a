/*
 * Runs one chat camera session: it takes still pictures, or records up to ten seconds of video
 * with separately recorded audio, then hands file paths to a CameraEventListener. The constructor
 * fixes output files and sizes. setPreviewView must then supply a GLSurfaceView, because it builds
 * the CameraManager and the software video encoder that the other calls check for null. Camera
 * frames are queued to the encoder, and audio goes to AudioRecorderManager. stopRecording saves
 * both on an io thread, and the take is reported only after the encoder's onRecordFinished and the
 * audio's onConvertFinished have both fired; release ends the session for good.
 */
package com.talnenia.directly.common.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.talnenia.musically.musmedia.capture.audio.AudioRecorderManager;
import com.talnenia.musically.musmedia.mediastreamer.RecordingSetting;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeRecordListener;
import com.talnenia.musically.musmedia.mediastreamer.SoftEncodeVideoRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.UUID;

import app.media.AppGlobals;
import app.media.CameraConfig;
import app.media.CameraEventListener;
import app.media.CameraManager;
import app.media.ChatCacheManager;
import app.media.DeviceUtils;
import app.media.CameraCapabilities;
import app.media.ExtendedVideoInfo;
import app.media.ImageUtils;
import app.media.MacroBlock;
import app.media.RecordSizes;
import app.media.SimpleSubscriber;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DirectlyRecordManager implements Camera.PictureCallback, AudioRecorderManager.RecordListener, SoftEncodeRecordListener, CameraManager.FrameCallback, CameraManager.StateCallback {
    private CameraConfig cameraConfig;
    private CameraManager cameraController;
    private AudioRecorderManager audioRecorder;
    private SoftEncodeVideoRecorder videoRecorder;
    private RecordingSetting recordingSetting;
    private CameraEventListener listener;
    private File videoFile;
    private File audioFile;
    private int encodeWidth = 368;
    private int encodeHeight = 640;
    private int previewWidth = 640;
    private int previewHeight = 480;
    /**
     * Latest elapsed time from onUpdateRecordTime in milliseconds; finishIfReady discards takes
     * under 1000.
     */
    private int recordTime;
    /**
     * recordFinished and audioReady are set by the encoder and audio callbacks and must both be
     * true before finishIfReady reports; saving lets only one stopRecording through until the save
     * completes.
     */
    private boolean recordFinished;
    private boolean audioReady;
    private boolean saving;
    /**
     * Set to null by release, after which savePicture and saveRecording must not run;
     * finishIfReady checks for null instead.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Order matters: initCameraConfig reads the sizes from initSizes, and initRecordingSetting
     * reads those sizes and videoFile.
     */
    public DirectlyRecordManager(Context context) {
        initFiles();
        initScreenSize(context);
        initSizes();
        initCameraConfig();
        initRecordingSetting();
    }

    private void initFiles() {
        this.videoFile = new File(ChatCacheManager.getVideoDir(), UUID.randomUUID() + ".mp4");
        this.audioFile = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".m4a");
    }

    private void initScreenSize(Context context) {
        // The screen size is cached in CameraCapabilities, so only the first instance that finds
        // it unset measures it.
        if (CameraCapabilities.screenLong <= 0) {
            int notHeight = 0;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            try {
                Resources rs = context.getResources();
                int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
                Boolean hasMenuKey = Boolean.valueOf(ViewConfiguration.get(context).hasPermanentMenuKey());
                // The navigation bar height is added only when the platform defines it and the
                // device has no permanent menu key; any failure leaves it at 0. Example: 1080 by
                // 1920 metrics with a 126 pixel bar give 1080 by 2046.
                if (id > 0 && !hasMenuKey.booleanValue()) {
                    notHeight = rs.getDimensionPixelSize(id);
                }
            } catch (Exception e) {
            }
            CameraCapabilities.setScreenSize(metrics.widthPixels, metrics.heightPixels + notHeight);
        }
    }

    private void initSizes() {
        // These replace the files from initFiles with new random names, so the paths later used
        // are the ones made here.
        this.videoFile = new File(ChatCacheManager.getVideoDir(), UUID.randomUUID() + ".mp4");
        this.audioFile = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".m4a");
        int[] previewSize = RecordSizes.getPreviewSize();
        this.previewWidth = previewSize[0];
        this.previewHeight = previewSize[1];
        int[] videoSize = RecordSizes.getVideoSize();
        // Width comes from the second element of the video size and height from the first, each
        // passed through alignToMacroBlock; they replace the 368 by 640 defaults.
        this.encodeWidth = MacroBlock.alignToMacroBlock(videoSize[1]);
        this.encodeHeight = MacroBlock.alignToMacroBlock(videoSize[0]);
    }

    private void initCameraConfig() {
        this.cameraConfig = new CameraConfig();
        this.cameraConfig.setFrameRate(0).setEncodeSize(this.encodeWidth, this.encodeHeight).setDisplayRotation(3).setPreviewSize(this.previewWidth, this.previewHeight).setCameraId(getCameraRotation()).setAutoFocus(false).setBitRate(24);
    }

    private void initRecordingSetting() {
        this.recordingSetting = new RecordingSetting();
        // A zero encode dimension falls back to 368 or 640; the publish URL is the video file
        // path, so the encoder writes there.
        this.recordingSetting.setBitrate(1700000).setEncodingSize(this.encodeWidth == 0 ? 368 : this.encodeWidth, this.encodeHeight == 0 ? 640 : this.encodeHeight).setPublishUrl(this.videoFile.getAbsolutePath()).setVideoFps(24).setVideoQuality(0);
    }

    private int getCameraRotation() {
        return DeviceUtils.isOppoR9s() ? 3 : -1;
    }

    public void setPreviewView(GLSurfaceView previewView) {
        // Until this runs, cameraController and videoRecorder are null, so preview, pictures and
        // the video side of recording are skipped.
        this.cameraController = new CameraManager(previewView.getContext(), previewView, this);
        this.cameraController.setVideoCallback(this);
        this.videoRecorder = new SoftEncodeVideoRecorder(this.recordingSetting);
        this.videoRecorder.setRecordListener(this);
    }

    public void setListener(CameraEventListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        // Clears the per-take state so each take starts counting from zero.
        this.recordTime = 0;
        this.saving = false;
        this.recordFinished = false;
        this.audioReady = false;
        if (this.cameraController != null) {
            this.cameraController.setCapturing(true);
        }
        // The audio recorder is built once and reused until saveRecording or release nulls it; a
        // failing start is only printed, and recording is still requested.
        if (this.audioRecorder == null) {
            this.audioRecorder = new AudioRecorderManager(this.audioFile.getAbsolutePath());
            this.audioRecorder.setListener(this);
            try {
                this.audioRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.audioRecorder != null) {
            this.audioRecorder.startRecordWithoutFilter();
        }
        if (this.videoRecorder != null) {
            if (this.videoRecorder.isPaused()) {
                this.videoRecorder.resume();
            } else {
                this.videoRecorder.start();
            }
        }
    }

    public void startPreview() {
        if (this.cameraController != null) {
            this.cameraController.openCamera(this.cameraConfig);
        }
    }

    public void pausePreview() {
        if (this.cameraController != null) {
            this.cameraController.stopCamera();
        }
    }

    public void stopRecording() {
        // onUpdateRecordTime calls this on every tick from 10000 ms on, so the saving flag lets
        // only the first call through until the save's subscriber clears it.
        if (!this.saving) {
            this.saving = true;
            if (this.listener != null) {
                this.listener.showLoading();
            }
            if (this.cameraController != null) {
                this.cameraController.setCapturing(false);
            }
            if (this.audioRecorder != null) {
                // The audio is finished here, on the caller's thread, before the io-thread save
                // runs.
                this.audioRecorder.finishRecord();
            }
            saveRecording();
        }
    }

    public void takePicture() {
        if (this.cameraController != null) {
            if (this.listener != null) {
                this.listener.showProgress();
            }
            // The preview size is passed as the picture size; the image comes back through
            // onPictureTaken.
            this.cameraController.takePicture(this.previewWidth, this.previewHeight, this, isPictureSizeCompat());
        }
    }

    public void switchCamera() {
        if (this.cameraController != null) {
            this.cameraController.switchCamera();
        }
    }

    /**
     * Tears down encoder, camera and audio in that order, then unsubscribes so pending results are
     * no longer delivered; with subscriptions null the instance cannot be reused.
     */
    public void release() {
        if (this.videoRecorder != null) {
            this.videoRecorder.finish();
            this.videoRecorder = null;
        }
        if (this.cameraController != null) {
            this.cameraController.stopCamera();
            this.cameraController.release();
        }
        if (this.audioRecorder != null) {
            this.audioRecorder.release();
            this.audioRecorder = null;
        }
        this.subscriptions.unsubscribe();
        this.subscriptions = null;
    }

    public void clearTempFiles() {
        ChatCacheManager.clearMediaDirs();
    }

    private void saveRecording() {
        // The encoder is paused, saved and reset on an io thread, and the audio recorder is
        // released and nulled so the next startRecording builds a new one. The take is not
        // reported here; finishIfReady does that once both callbacks fire.
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<String, String>() {
            public String call(String arg0) {
                if (DirectlyRecordManager.this.videoRecorder != null) {
                    DirectlyRecordManager.this.videoRecorder.pause();
                    DirectlyRecordManager.this.videoRecorder.saveVideo();
                    DirectlyRecordManager.this.videoRecorder.reset();
                }
                if (DirectlyRecordManager.this.audioRecorder != null) {
                    DirectlyRecordManager.this.audioRecorder.release();
                    DirectlyRecordManager.this.audioRecorder = null;
                }
                return arg0;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            public void onNext(String s) {
                super.onNext(s);
                // Clearing saving lets stopRecording run again for the next take.
                DirectlyRecordManager.this.saving = false;
            }

            public void onError(Throwable e) {
                super.onError(e);
                if (DirectlyRecordManager.this.listener != null) {
                    DirectlyRecordManager.this.listener.resetCapture();
                }
                DirectlyRecordManager.this.saving = false;
            }
        });
        this.subscriptions.add(subscription);
    }

    private void saveToGallery(String path) {
        try {
            // A failed insert is only printed; the scan broadcast is sent either way.
            MediaStore.Images.Media.insertImage(AppGlobals.getContext().getContentResolver(), path, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        AppGlobals.getContext().sendBroadcast(intent);
    }

    private void savePicture(byte[] bitmapData) {
        Subscription subscription = Observable.just(bitmapData).subscribeOn(Schedulers.io()).map(new Func1<byte[], File>() {
            public File call(byte[] bitmapData) {
                Bitmap bitmap = null;
                BufferedOutputStream bufferedOutputStream = null;
                File pictureFile = new File(ChatCacheManager.getPhotoDir(), UUID.randomUUID() + ".jpg");
                try {
                    bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                    // A landscape image is turned upright, 90 degrees for the back camera and -90
                    // for the front. Example: a 640 by 480 bitmap is rotated; a 480 by 640 one is
                    // not.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        bitmap = ImageUtils.rotateBitmap(bitmap, DirectlyRecordManager.this.cameraController.isBackCamera() ? 90.0f : -90.0f);
                    }
                    if (!pictureFile.exists()) {
                        pictureFile.createNewFile();
                    }
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(pictureFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(bufferedOutputStream);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return pictureFile;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<File>() {
            public void onNext(File pictureFile) {
                super.onNext(pictureFile);
                // A missing or empty file means the save failed and the capture UI is restored;
                // the gallery copy is made only when a listener is set.
                if (pictureFile.exists() && pictureFile.length() > 0) {
                    if (DirectlyRecordManager.this.listener != null) {
                        DirectlyRecordManager.this.saveToGallery(pictureFile.getAbsolutePath());
                        DirectlyRecordManager.this.listener.openPhotoPreview(pictureFile.getAbsolutePath());
                    }
                } else if (DirectlyRecordManager.this.listener != null) {
                    DirectlyRecordManager.this.listener.restoreCapture();
                }
            }

            public void onError(Throwable e) {
                super.onError(e);
                if (DirectlyRecordManager.this.listener != null) {
                    DirectlyRecordManager.this.listener.restoreCapture();
                }
            }
        });
        this.subscriptions.add(subscription);
    }

    private boolean isPictureSizeCompat() {
        // Defaults to true when the preference is absent.
        return AppGlobals.getMtPrefs().getBoolean("CAMERA_PICTURE_SIZE_COMPAT", true);
    }

    // Reports the recording once both the video and the audio part are done.
    private synchronized void finishIfReady() {
        CompositeSubscription subscriptions = this.subscriptions;
        // Both flags are cleared before posting so a repeated call reports only once; after
        // release subscriptions is null and nothing is reported.
        if (subscriptions != null && this.recordFinished && this.audioReady) {
            this.audioReady = false;
            this.recordFinished = false;
            Subscription subscription = Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
                public void onNext(String s) {
                    super.onNext(s);
                    // Takes shorter than 1000 ms are dropped along with all cached media; longer
                    // ones open the preview with the audio path first, then the video path.
                    // Example: recordTime 850 resets the capture, 4200 opens the preview.
                    if (DirectlyRecordManager.this.recordTime < 1000) {
                        DirectlyRecordManager.this.clearTempFiles();
                        if (DirectlyRecordManager.this.listener != null) {
                            DirectlyRecordManager.this.listener.resetCapture();
                        }
                    } else if (DirectlyRecordManager.this.listener != null) {
                        DirectlyRecordManager.this.listener.openVideoPreview(DirectlyRecordManager.this.audioFile.getAbsolutePath(), DirectlyRecordManager.this.videoFile.getAbsolutePath());
                    }
                }
            });
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onStateChanged(int message, Object data) {
    }

    @Override
    public void onError(int error, Object data) {
        // Any camera error asks the listener to close the camera, while onStateChanged ignores
        // state changes.
        if (this.listener != null) {
            this.listener.closeCamera();
        }
    }

    public void onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long faceBeautyOption, boolean flipHorizontal) {
    }

    public void onVideoFrameCallback(byte[] data, int width, int height, int rotation, int format, long faceBeautyOption, boolean flipHorizontal) {
        if (this.videoRecorder != null) {
            // Each camera frame is queued to the software encoder; onPreviewFrame and the texture
            // callbacks drop their frames.
            this.videoRecorder.enqueuePreviewFrame(data, width, height, rotation, format, faceBeautyOption, flipHorizontal);
        }
    }

    public void onTextureFrameCallback(ExtendedVideoInfo videoInfo, int cameraId, long faceBeautyOption, boolean firstFrame) {
    }

    public void onEglContextUpdate(final EGLContext eglContext) {
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        // The picture is saved on an io thread while the preview is restarted at once; failures in
        // the restart are ignored.
        savePicture(data);
        try {
            camera.stopPreview();
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    public void onRecordReady() {
    }

    public void onRecordError(int error) {
        if (this.listener != null) {
            this.listener.resetCapture();
        }
    }

    public void onRecordVideoInfo(int rotation) {
    }

    public void onRecordFinished() {
        // Marks the encoder side done; the audio side reports through onConvertFinished.
        this.recordFinished = true;
        finishIfReady();
    }

    public void onRecordReset() {
    }

    public void onUpdateRecordTime(int milliseconds) {
        this.recordTime = milliseconds;
        // Example: 9500 updates the progress bar; 10000 or more stops recording.
        if (milliseconds < 10000) {
            if (this.listener != null) {
                this.listener.setProgress(milliseconds);
            }
        } else {
            stopRecording();
        }
    }

    public void onRecordResumed(boolean isPip) {
    }

    @Override
    public void onConvertFinished() {
        // Marks the audio side done, as reported by the audio recorder's listener.
        this.audioReady = true;
        finishIfReady();
    }

    @Override
    public void onAudioRecordError() {
        if (this.listener != null) {
            // An audio failure resets the listener's mode rather than the capture.
            this.listener.resetMode();
        }
    }
}
