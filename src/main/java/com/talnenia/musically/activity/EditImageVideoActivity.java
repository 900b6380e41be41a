/*
 * Shows an image from the path given in the intent in a crop view and lets the user rotate it. On
 * done it saves the crop as a JPEG, resizes it to the crop view's size and turns it into a video.
 * The conversion runs on an IO thread: the image becomes a 10 second clip, which is transcoded to
 * the target size computed in onCreate, and the result opens in the shoot preview on the main
 * thread. backupBitmap holds an immutable copy of the crop view's original bitmap, taken at first
 * window focus, refreshed after each rotation and recycled in onDestroy.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.customview.CropImageView;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import app.media.CameraSettings;
import app.media.UmengEventTracker;
import app.media.BitmapUtils;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.StringUtils2;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditImageVideoActivity extends MusSwipeBackActivity {
    /**
     * Immutable copy of the crop view's original bitmap; null until the window first gains focus.
     */
    private Bitmap backupBitmap = null;
    private String imagePath;
    private String caption;
    private Track track;
    /**
     * Output size for the transcode, set in onCreate from the camera's cached sizes or the 540 by
     * 960 fallback.
     */
    private int targetWidth;
    private int targetHeight;

    @BindView(R.id.cropView)
    CropImageView mCropView;
    @BindView(R.id.btn_done)
    ImageView mBtnDone;
    @BindView(R.id.civ_crop_rotate)
    ImageView mCivCropRotate;
    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.close_icon)
    View closeIcon;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.civ_crop_rotate:
                    // The old copy is recycled and a new one taken after rotating, so the backup
                    // follows the rotated original.
                    mCropView.rotateImage();
                    backupBitmap.recycle();
                    Bitmap origin = mCropView.getOriginBitmap();
                    backupBitmap = origin.copy(origin.getConfig(), false);
                    break;
                case R.id.btn_done:
                    File filePath = StorageDirs.getDirectory("export");
                    if (!filePath.exists()) {
                        Toast.makeText(EditImageVideoActivity.this, "save path not exist", Toast.LENGTH_SHORT).show();
                    } else {
                        // Fixed name, so each done tap overwrites the previous crop; resizeImage
                        // then rewrites the same file in place to the crop view's size.
                        String tempFileName = filePath.getAbsolutePath() + "/temp_image.jpg";
                        boolean result = mCropView.saveImage(tempFileName);
                        if (result) {
                            BitmapUtils.resizeImage(tempFileName, tempFileName, mCropView.getWidth(), mCropView.getHeight());
                            processAndPublish(tempFileName);
                        } else {
                            Toast.makeText(EditImageVideoActivity.this, "save cropped image error", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_EDIT_MOMENT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);
        ButterKnife.bind(this);

        try {
            // The picked size is read height first: a result of {960, 540} gives targetWidth 540
            // and targetHeight 960. Any exception along the way falls back to those same values.
            Map<String, Object> cameraInfo = CameraSettings.updateCameraInfo(CameraSettings.loadDeviceMap());
            int[] bestSize = CameraSettings.getCachedBestSize(cameraInfo);
            int[] videoSize = CameraSettings.pickCompatibleSize(bestSize[0], bestSize[1], CameraSettings.getCachedVideoSizes(cameraInfo));
            this.targetWidth = videoSize[1];
            this.targetHeight = videoSize[0];
        } catch (Exception e) {
            e.printStackTrace();
            this.targetWidth = 540;
            this.targetHeight = 960;
        }

        mCivCropRotate.setOnClickListener(clickListener);
        mBtnDone.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Caption and track are optional; without an image path only a toast is shown and the crop
        // view stays empty.
        Intent intent = getIntent();
        caption = getIntent().getStringExtra("KEY_CAPTION");
        track = (Track) getIntent().getSerializableExtra("KEY_TAG_TRACK");
        imagePath = intent.getStringExtra("image_video_path");
        if (StringUtils2.isBlank(imagePath)) {
            Toast.makeText(this, "Invalid file path", Toast.LENGTH_SHORT).show();
        } else {
            mCropView.setImageFilePath(imagePath);
            mCropView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计开始
        UmengEventTracker.getInstance().onPageStart(this, "FromLibrary");
        UmengEventTracker.getInstance().onEventStart(this, "ImportPhoto");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change but copies only once, while backupBitmap is still null.
        if (null == backupBitmap) {
            Bitmap bitmap = mCropView.getOriginBitmap();
            backupBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
    }

    /**
     * Shows the loading view and builds the video off the main thread; the emitted path arrives on
     * the main thread, where the loading view is dismissed before navigation.
     */
    private void processAndPublish(final String croppedImagePath) {
        mLoadingView.show();

        addSubscription(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Each run uses fresh random file names in the video cache directory, so repeated
                // taps don't collide.
                File tempVideo = new File(StorageDirs.getVideoCacheDir(), UUID.randomUUID() + ".mp4");
                // 10 * 1000 is the clip length in ms, matching the 10000 ms audio end set on the
                // track below.
                FFmpegUtils.imageToVideo(croppedImagePath, 10 * 1000,
                        tempVideo.getAbsolutePath());

                File exportVideo = new File(StorageDirs.getVideoCacheDir(), UUID.randomUUID() + ".mp4");
                // The intermediate file is deleted either way. The export path is emitted only
                // when the transcode succeeds.
                boolean transcoded = FFmpegUtils.transcodeScaled(tempVideo.getAbsolutePath(), exportVideo.getAbsolutePath(), targetWidth, targetHeight);
                FileUtils.deleteQuietly(tempVideo);
                if (!transcoded) {
                    FileUtils.deleteQuietly(exportVideo);
                    subscriber.onError(new RuntimeException("transcode failed"));
                    return;
                }

                subscriber.onNext(exportVideo.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                String videoPath = (String)o;
                mLoadingView.dismiss();

                Track editTrack = null;
                int trackSource;
                // Track source is 2 for a passed-in track, 1 when that track's source is "em", and
                // 0 for a fresh empty Track.
                if (null != track) {
                    editTrack = track;
                    trackSource = 2;
                    if ("em".equals(track.getTrackSource())) {
                        trackSource = 1;
                    }
                } else {
                    editTrack = new Track();
                    trackSource = 0;
                }

                editTrack.setAudioEndMs(10000);
                Musical musical = MusicalFactory.createAltVariantMusical(editTrack, videoPath, caption, trackSource);
                musical.setLocalMovieUrl(videoPath);
                // The caption is set again only when non-empty, on top of what the factory
                // received.
                if (!TextUtils.isEmpty(caption)){
                    musical.setCaption(caption);
                }
                // The same track object is passed as both track arguments.
                AppNavigator.openShootPreview(
                        currentActivity, musical, editTrack, editTrack, null);
            }

            @Override
            public void onError(Throwable e) {
                mLoadingView.dismiss();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        if (backupBitmap != null) {
            backupBitmap.recycle();
        }
        mCropView.recycle();
        super.onDestroy();
    }
}
