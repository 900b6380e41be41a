/*
 * Lets the user trim a local video to a time window, pick one of five playback speeds and export
 * the result for preview. initState reads the media format and builds a thumbnail strip on an io
 * thread, then enables the controls on the main thread. Slider callbacks turn percentages into
 * startTimeMs and endTimeMs, and seekHandler replays that window in a loop. The Done button runs
 * exportVideo, an Rx chain that cuts the clip, splits audio from video, adjusts audio tempo and
 * either transcodes (finishing in progressListener) or hands the file straight to publishVideo.
 * Fields such as frames, videoWidth, videoHeight and audioFile are written on background threads
 * and read later on the main thread.
 */
package com.talnenia.musically.activity;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.adapter.CutVideoAdapter;
import com.talnenia.musically.customview.SlideLinearLayout;
import com.talnenia.musically.customview.VideoFrameView;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.videoclipslider.RangeSlider;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import app.media.AppHostConfig;
import app.media.ClickPosition;
import app.media.UmengEventTracker;
import app.media.AppGlobals;
import app.media.ScreenUtils;
import app.media.StorageDirs;
import app.media.LongVideoExporter;
import app.media.MediaFiles;
import app.media.MusLogger;
import app.media.BuildVersion;
import app.media.Mp4Splitter;
import app.media.MediaUtils;
import app.media.VideoTranscoder;
import app.media.VideoExporterBuilder;
import app.media.FfmpegEditor;
import app.media.MusDialogs;
import app.media.AppNavigator;
import app.media.MusicalFactory;
import app.media.ShareTiming;
import app.media.SimpleSubscriber;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EditVideoActivity extends BaseFragmentActivity {
    private static final String TAG = EditVideoActivity.class.getSimpleName();

    /**
     * Width of the frame strip in pixels, fixed once when the class loads: screen width minus
     * 20dp. Thumbnails are one fifth of it on each side.
     */
    private static final int availableWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20);

    @BindView(R.id.loadingview) MusFullScreenLoadingView mLoadingView;
    @BindView(R.id.group_root_view) FrameLayout mRootView;
    @BindView(R.id.close_icon) View mCloseIcon;
    @BindView(R.id.btn_speed) SlideLinearLayout mSlideSpeed;
    @BindView(R.id.btn_done) ImageView mBtnDone;
    @BindView(R.id.btn_rotate) ImageView mBtnRotate;
    @BindView(R.id.range_slider) RangeSlider mCutVideoSlider;
    @BindView(R.id.range_rv) RecyclerView mCutVideoRecyclerView;
    @BindView(R.id.video) MusVideoView mVideoView;
    @BindView(R.id.video_duration) TextView mDurationText;
    @BindView(R.id.video_frames) View mVideoFrameView;

    private int videoWidth = 0;
    private int videoHeight = 0;

    private ArrayList<VideoFrameView.Frame> frames = new ArrayList<VideoFrameView.Frame>();
    private VideoFrameView.FrameAdapter frameRenderer = new VideoFrameView.FrameAdapter();

    private String videoPath;
    private MediaFormat mediaFormat;
    private CutVideoAdapter cutVideoAdapter;
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private Track track;
    private String caption;
    private File audioFile;
    private int categoryId;

    /**
     * Index into AppHostConfig.zoomOutSteps and into the children of mSlideSpeed; 2 is the one the
     * btn_norm button selects.
     */
    private int speedIndex = 2;
    private int frameStripWidth = 0;
    private float speed = 1.0f;
    /**
     * Last slider positions in percent (0 to 100), kept so seekToRange skips repeated callbacks
     * that report the same range.
     */
    private int rangeStart = 0, rangeEnd = 0;
    /**
     * Trimmed window in milliseconds, read by exportVideo, publishVideo and seekHandler; the
     * default covers the first 15 seconds.
     */
    private int startTimeMs = 0, endTimeMs = 15000;
    private LongVideoExporter mediaUploader;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_EDIT_VIDEO);
        // Uses mRootView, so the views must already be bound when super.onCreate returns.
        mRootView.setBackgroundColor(0xFF000000);
        caption = getIntent().getStringExtra("KEY_CAPTION");
        track = (Track) getIntent().getSerializableExtra("KEY_TAG_TRACK");
        categoryId = getIntent().getIntExtra("KEY_CATEGORY_ID", 0);
        // Marks the default speed; thumbnails are rebuilt here only if the video is already
        // playing.
        selectSpeed(speedIndex);
    }

    @Override public void setupLayout() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_video);
        ButterKnife.bind(this);
        // Source file path from the intent; initState passes it to the retriever, the format
        // reader and the player.
        videoPath = getIntent().getStringExtra("video_path");
        // The long-clip exporter shares mLoadingView, so its progress shows in the same overlay.
        mediaUploader = new LongVideoExporter(this, mLoadingView, true);
    }

    @Override public void readArguments(Bundle savedInstanceState) {

    }

    @Override public void initComponents() {
        initRangeSlider();
        initCutVideoList();
        initMinIntervalListener();
    }

    @Override public void initState() {
        // The retriever must have its data source before any getFrameAt call made by
        // loadFrameThumbnails.
        retriever.setDataSource(videoPath);
        try {
            mediaFormat = VideoTranscoder.getVideoFormat(videoPath);
        } catch (IOException e) {
            // If the format can't be read, mediaFormat stays null and loadFrameThumbnails builds
            // no frames.
            e.printStackTrace();
        }
        setVideoPath(videoPath);
        mVideoFrameView.setVisibility(View.INVISIBLE);
        adjustFrameViewHeight();
        // Speed selection and Done stay disabled, with the loading overlay shown, until the
        // thumbnail strip is ready.
        mSlideSpeed.setEnabled(false);
        mBtnDone.setAlpha(0.5f);
        mBtnDone.setEnabled(false);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.show();

        addSubscription(
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override public void call(Subscriber<? super String> subscriber) {
                        // Runs on an io thread, so the size fields and the frames list are filled
                        // off the main thread before onNext runs on it.
                        int[] sizes = VideoTranscoder.getVideoSize(videoPath);
                        videoWidth = sizes[0];
                        videoHeight = sizes[1];
                        MusLogger.info(TAG, "Source Video Size: %d, %d", videoWidth, videoHeight);
                        loadFrameThumbnails(1.0f);
                        subscriber.onNext("");
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<String>() {

                            @Override public void onNext(String s) {
                                // KEY_DURATION is in microseconds; duration below is in
                                // milliseconds.
                                final long durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                                final long duration = durationUs / 1000L;
                                mLoadingView.hide();
                                mBtnDone.setAlpha(1.0f);
                                mBtnDone.setEnabled(true);
                                frameRenderer.setFrames(frames);
                                mVideoFrameView.setVisibility(View.VISIBLE);
                                mSlideSpeed.setEnabled(true);
                                mDurationText.setVisibility(View.VISIBLE);
                                cutVideoAdapter.setFrames(frames);

                                // Clips longer than 15 seconds start with the right thumb at 15
                                // seconds. For a 60000 ms clip, 15000 * 100 / 60000 = 25, so the
                                // thumb sits at 25 percent and the label is centred over it.
                                if (duration > 15000) {
                                    final int durationPercent = (int) ((15000 * 100) / duration);
                                    mDurationText.setText(getString(R.string.video_edit_duration, 15));
                                    mCutVideoSlider.setThumbInterval(mCutVideoSlider.getRightThumb(), durationPercent);
                                    moveDurationLabel((int) mCutVideoSlider.getRightThumb().getX() - mDurationText.getMeasuredWidth() / 2);
                                } else {
                                    // Shows whole seconds, truncated: a 9800000 microsecond clip
                                    // shows 9.
                                    mDurationText.setText(getString(R.string.video_edit_duration, mediaFormat.getLong(
                                            MediaFormat.KEY_DURATION) / 1000000));
                                }

                                // Two seconds as a share of availableWidth: with availableWidth
                                // 1000 and a 60000 ms clip this is 2000 * 1000 / 60000 = 33.
                                mCutVideoSlider.setMinInterval((int) (2000 * availableWidth / duration));
                            }

                            // Only the Done button is re-enabled here; the speed selector and
                            // frame strip stay disabled.
                            @Override public void onError(Throwable e) {
                                mLoadingView.hide();
                                mBtnDone.setAlpha(1.0f);
                                mBtnDone.setEnabled(true);
                            }
                        })
        );
    }

    private void adjustFrameViewHeight() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoFrameView.getLayoutParams();
        // Height equals one thumbnail side, so five square thumbnails span the strip.
        params.height = availableWidth / 5;
        mVideoFrameView.setLayoutParams(params);
    }

    @Override public void afterCreate() {
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stamps the shared timing value before the export starts.
                ShareTiming.lastTime = System.currentTimeMillis();
                createUserEvent("USER_CLICK", "DONE_EDITING").putData("video_type", 0).send();
                exportVideo();
            }
        });
    }

    /**
     * Cuts the current window, then splits, retimes and optionally transcodes it on background
     * threads. The loading view stays up until publishVideo, an error callback or the long-clip
     * exporter takes over. Playback is stopped first, so the player is not reading the file while
     * it is copied.
     */
    private void exportVideo() {
        final File exportDir = StorageDirs.getExportDir();
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        mVideoView.stopPlayback();
        mLoadingView.show();

        addSubscription(
                Observable.create(new Observable.OnSubscribe<File>() {
                    @Override public void call(Subscriber<? super File> subscriber) {
                        // Falls back to the original path if the copy below fails; that exception
                        // is swallowed.
                        String sourcePath = videoPath;
                        File sourceFile = new File(videoPath);
                        // The temporary copy is named by the MD5 hex of the source, so the same
                        // source always maps to the same name in the export directory.
                        File tempSourceFile = new File(StorageDirs.getExportDir(), MediaFiles.getFileMd5Hex(sourceFile) + ".mp4");
                        try {
                            FileUtils.copyFile(sourceFile, tempSourceFile);
                            sourcePath = tempSourceFile.getAbsolutePath();
                        } catch (Exception e) {
                        }
                        File clipFile = new File(exportDir, UUID.randomUUID().toString() + ".mp4");
                        // Cuts the window from startTimeMs to endTimeMs out of the copy; the copy
                        // is deleted right after.
                        FFmpegUtils.cutClip(new File(sourcePath), clipFile, startTimeMs, endTimeMs, true);
                        FileUtils.deleteQuietly(tempSourceFile);
                        // Clips over 15 seconds go to mediaUploader and nothing is emitted, so the
                        // map stages and publishVideo do not run for them.
                        if (endTimeMs - startTimeMs > 15000) {
                            mediaUploader.startExport(new MediaVideo(clipFile.getPath(), endTimeMs - startTimeMs), categoryId, caption);
                        } else {
                            subscriber.onNext(clipFile);
                        }
                    }
                }).subscribeOn(Schedulers.io()).map(new Func1<File, File>() {
                    // Splits the clip into a video-only file and an m4a track, stores the audio to
                    // use in audioFile for publishVideo, and deletes the cut clip. Returns null
                    // when splitting or retiming throws.
                    @Override public File call(File file) {
                        if (file != null) {
                            File muxalessFile = new File(exportDir, UUID.randomUUID().toString() + ".mp4");
                            File audioOriginal = new File(exportDir, UUID.randomUUID().toString() +".m4a");
                            try {
                                Mp4Splitter.separateTracks(file, muxalessFile, audioOriginal);
                                // Normal speed keeps the extracted audio; any other speed writes a
                                // tempo-changed copy.
                                if (speed == 1) {
                                    audioFile = audioOriginal;
                                } else {
                                    audioFile = new File(exportDir, UUID.randomUUID().toString() + ".m4a");
                                    FFmpegUtils.changeAudioTempo(audioOriginal, audioFile, speed);
                                }
                            } catch (Exception e) {
                                FileUtils.deleteQuietly(file);
                                FileUtils.deleteQuietly(audioOriginal);
                                e.printStackTrace();
                                return null;
                            }
                            FileUtils.deleteQuietly(file);
                            // Reference comparison: the extracted track is deleted only when a
                            // retimed copy replaced it.
                            if (audioFile != audioOriginal) {
                                FileUtils.deleteQuietly(audioOriginal);
                            }
                            return muxalessFile;
                        }
                        return null;
                    }
                }).map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        AppGlobals.getMtPrefs().getBoolean("CAMERA_USE_VIDEO_EXPORT", true);
                        String outputPath = "";
                        // On the fast path the transcoder runs on its own and reports through
                        // progressListener, so this stage returns an empty path that onNext
                        // ignores. Otherwise the video-only file is published as is.
                        if (BuildVersion.supportsFastExport()) {
                            // transcoding finishes through progressListener
                            int[] size = MediaUtils.getOutputSize(videoWidth, videoHeight);
                            new VideoExporterBuilder()
                                    .enableFastStart()
                                    .setInputPath(file.getAbsolutePath())
                                    .setOutputPath(new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".mp4").getAbsolutePath())
                                    .setListener(progressListener)
                                    .setRotation(0)
                                    .setCrop(videoWidth, videoHeight)
                                    .setOutputSize(size[0], size[1], false)
                                    .setHardwareEncode(false)
                            .start();
                            outputPath = "";
                        } else {
                            outputPath = file.getAbsolutePath();
                        }
                        return outputPath;
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String videoFilePath) {
                        // An empty path means the transcoder will publish later, so the overlay
                        // stays up.
                        if (mLoadingView != null && !TextUtils.isEmpty(videoFilePath)) {
                            mLoadingView.hide();
                            publishVideo(videoFilePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs, reports a failed import, restarts playback and shows the failure
                        // alert if the screen is still active.
                        Log.e(TAG, "devuser onError:" + e.getStackTrace());
                        new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                                .putData("media_progress_type", "importVideo")
                                .putData("is_success", ClickPosition.FAILURE)
                                .putData("error", e.getMessage())
                                .send();
                        mLoadingView.hide();
                        mVideoView.start();
                        handleImportFailure();
                    }
                })
        );
    }

    /**
     * Shows the alert only when isFinishedOnPause is false.
     */
    private void handleImportFailure() {
        if (!isFinishedOnPause())
            MusDialogs.showImportFailAlert(this);
    }

    /**
     * Receives transcoder events; each UI change is posted with runOnUiThread, and the
     * intermediate input file is deleted on completion and on error.
     */
    private VideoTranscoder.TranscodeListener progressListener = new VideoTranscoder.TranscodeListener() {
        @Override public void onStart(VideoTranscoder transcoder) {
        }

        @Override public void onProgress(final VideoTranscoder transcoder, final long current, final long total) {
            EditVideoActivity.this.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (mLoadingView != null) {
                        // Percent done: current 30 of total 120 gives 25.
                        final int progress = (int)(current * 100.0 / total);
                        mLoadingView.setProgress(progress);
                    }
                }
            });
        }

        @Override public void onComplete(final VideoTranscoder transcoder) {
            // The transcoder input is the video-only intermediate from exportVideo; it is no
            // longer needed once the output exists.
            FileUtils.deleteQuietly(new File(transcoder.getInputPath()));
            EditVideoActivity.this.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.hide();
                        // Publishes the transcoded output, which needs the audioFile set earlier
                        // in exportVideo.
                        publishVideo(transcoder.getOutputPath());
                    }

                }
            });
        }

        @Override public void onError(VideoTranscoder transcoder, final Exception e) {
            new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                    .putData("media_progress_type", "importVideo")
                    .putData("is_success", ClickPosition.FAILURE)
                    .putData("error", e.getMessage())
                    .send();
            // The intermediate input is removed on failure as well.
            FileUtils.deleteQuietly(new File(transcoder.getInputPath()));
            e.printStackTrace();
            EditVideoActivity.this.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (mVideoView != null) {
                        mVideoView.start();
                    }

                    if (mLoadingView != null) {
                        mLoadingView.hide();
                    }
                    handleImportFailure();
                }
            });
        }
    };

    @Override protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override public void onResume() {
        super.onResume();
        mVideoView.resume();
        mVideoView.start();
        // Reports the start and end of analytics sessions each time the screen resumes.
        UmengEventTracker.getInstance().trackStart(this, "FromLibrary");
        UmengEventTracker.getInstance().trackEnd(this, "ImportVideo");
    }

    /**
     * Recycles every thumbnail, mutes the player, stops the loop and releases the retriever. The
     * lock makes release wait for any frame grab still running on a background thread.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        for (VideoFrameView.Frame frame : frames) {
            frame.bitmap.recycle();
        }
        mVideoView.setVideoMuted(true);
        // Stops seekHandler from rescheduling itself after the screen is gone.
        seekHandler.removeMessages(0);
        frames.clear();
        synchronized (retriever) {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timestamp is in microseconds. OPTION_CLOSEST_SYNC returns the nearest key frame, and the
     * lock serializes grabs with release in onDestroy.
     */
    private Bitmap getFrameAt(final long timestamp) {
        synchronized (retriever) {
            return retriever.getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    /**
     * Samples a frame every duration / 5 * speedRatio microseconds, adds a cropped frame for any
     * leftover time and one blank trailing frame. The list is built locally and swapped into the
     * fields only at the end.
     */
    private void loadFrameThumbnails(final float speedRatio) {
        if (mediaFormat != null) {
            long durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            // For a 10000000 microsecond clip at ratio 1, delta is 2000000: frames at 1, 2000001,
            // 4000001, 6000001 and 8000001, and the loop stops at 10000001. At ratio 0.5, delta
            // halves and about ten frames are taken.
            long delta = (long) ((durationUs / 5) * speedRatio);
            ArrayList<VideoFrameView.Frame> frames = new ArrayList<VideoFrameView.Frame>();
            int frameStripWidth = 0;
            // Starts one microsecond in rather than at zero.
            long timestamp = 1;
            int side = availableWidth / 5;
            do {
                Bitmap bitmap = getFrameAt(timestamp);
                if (bitmap != null) {
                    VideoFrameView.Frame frame = new VideoFrameView.Frame();
                    frame.bitmap = bitmap;
                    frame.timestamp = timestamp;
                    frames.add(frame);
                    // Counts a full side only for frames that were actually decoded; null grabs
                    // add nothing.
                    frameStripWidth += side;
                }
                timestamp += delta;
            } while (timestamp <= durationUs);
            Display display = getWindowManager().getDefaultDisplay();
            int lastSide = display.getWidth();
            // timestamp - delta is the last sampled time, so this runs whenever that sample was
            // before the end of the clip.
            if (durationUs > timestamp - delta) {
                // partial frame covering the remainder of the duration
                Bitmap bitmap = getFrameAt(durationUs);
                if (bitmap != null) {
                    VideoFrameView.Frame frame = new VideoFrameView.Frame();
                    // Keeps the leftover share of the frame width. With duration 10000000 and
                    // delta 600000 the leftover is 400000, so two thirds of the width is kept; a
                    // leftover of zero gives width 0 and the frame is skipped.
                    int partWidth = (int)((durationUs % delta) * 1.0 / delta * bitmap.getWidth());
                    int height = bitmap.getHeight();
                    if (partWidth > 0 && height > 0) {
                        Bitmap lastBitmap = Bitmap.createBitmap(bitmap,0,0, partWidth, height);
                        frame.bitmap = lastBitmap;
                        frame.timestamp = durationUs;
                        frames.add(frame);
                        bitmap.recycle();
                        // Scales the cropped width to the strip height: a 320 by 240 crop with
                        // side 200 adds 266.
                        frameStripWidth += lastBitmap.getWidth() * side / lastBitmap.getHeight();
                    }
                }
            }
            // empty trailing frame
            Bitmap emptyFrame = Bitmap.createBitmap(lastSide - side, side, Bitmap.Config.ARGB_8888);
            VideoFrameView.Frame frame = new VideoFrameView.Frame();
            frame.bitmap = emptyFrame;
            frame.timestamp = 0;
            frames.add(frame);
            this.frames = frames;
            this.frameStripWidth = frameStripWidth;
        }
    }

    /**
     * The prepared listener turns on looping and starts playback as soon as the file is ready.
     */
    private void setVideoPath(String videoPath) {
        Uri videoUri = Uri.fromFile(new File(videoPath));
        mVideoView.setAspectRatio(6);
        mVideoView.setVideoURI(videoUri);
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.setLooping(true);
                iMediaPlayer.start();
            }
        });
    }

    /**
     * The five speed buttons map in order to indices 0 to 4.
     */
    @OnClick({R.id.btn_epic, R.id.btn_slow, R.id.btn_norm, R.id.btn_fast, R.id.btn_lapse})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_epic:
                selectSpeed(0);
                break;
            case R.id.btn_slow:
                selectSpeed(1);
                break;
            case R.id.btn_norm:
                selectSpeed(2);
                break;
            case R.id.btn_fast:
                selectSpeed(3);
                break;
            case R.id.btn_lapse:
                selectSpeed(4);
                break;
        }
    }

    /**
     * Updates the selector and the speed factor used by exportVideo. If the video is playing, it
     * rewinds to 0 and rebuilds the thumbnails with the new factor on an io thread, disabling the
     * strip and the selector until the new frames arrive.
     */
    private void selectSpeed(int index) {
        speedIndex = index;
        mSlideSpeed.setCurrentChild(index);
        speed = AppHostConfig.zoomOutSteps[index];
        if (mVideoView.isPlaying()) {
            mVideoView.seekTo(0);
            mSlideSpeed.setEnabled(false);
            mVideoFrameView.setEnabled(false);
            addSubscription(
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override public void call(Subscriber<? super String> subscriber) {
                            loadFrameThumbnails(speed);
                            subscriber.onNext("");
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<String>() {
                                @Override public void onNext(String s) {
                                    frameRenderer.setFrames(frames);
                                    mVideoFrameView.setVisibility(View.VISIBLE);
                                    mVideoFrameView.setEnabled(true);
                                    mSlideSpeed.setEnabled(true);
                                }
                            })
            );
        }
    }

    /**
     * Picks the audio for the preview. A track passed in by the caller wins and turns original
     * sound off. A zero-length audioFile gives an empty Track. Otherwise the extracted audio is
     * wrapped as original sound. An empty path does nothing.
     */
    private void publishVideo(String outputPath) {
        if (!TextUtils.isEmpty(outputPath)) {
            new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                    .putData("media_progress_type", "importVideo")
                    .putData("is_success", ClickPosition.SUCCESS).send();

            final Track _track;
            boolean isOriginalSoundOff;
            if (this.track != null) {
                _track = this.track;
                isOriginalSoundOff = true;
            } else if (audioFile.length() == 0) {
                _track = new Track();
                isOriginalSoundOff = false;
            } else {
                Track soundTrack = new Track();
                soundTrack.setLocalSongURL(audioFile.getAbsolutePath());
                _track = Track.withOriginalSound(soundTrack);
                isOriginalSoundOff = false;
            }
            // Audio length matches the clip: a window from 3000 to 13000 ms sets 10000.
            _track.setAudioEndMs(endTimeMs - startTimeMs);
            Musical musical = MusicalFactory.createFlaggedMusical(_track, outputPath, caption, isOriginalSoundOff);
            musical.setCategoryId(categoryId);
            // The preview gets a thumbnail extracted from the exported file.
            AppNavigator.openPreviewWithSource(EditVideoActivity.this, musical, _track, false, FfmpegEditor.extractThumbnail(outputPath), false, "import");
        }
    }

    private void initCutVideoList() {
        cutVideoAdapter = new CutVideoAdapter(this);
        mCutVideoRecyclerView.setAdapter(cutVideoAdapter);
        // Horizontal scrolling is turned off, so the list stays lined up under the range slider.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false){
            @Override public boolean canScrollHorizontally() {
                return false;
            }
        };
        mCutVideoRecyclerView.setLayoutManager(manager);
    }

    private void initRangeSlider() {
        mCutVideoSlider.setRangeChangeListener(new RangeSlider.RangeChangeListener() {
            @Override public void onRangeChanged(final RangeSlider slider, final int start, final int end, final boolean fromUser) {
                // Crossed thumbs are ignored, so the window never has a negative length.
                if (start <= end) {
                    updateRangeLabel(start, end, fromUser);
                    seekToRange(start, end, false);
                }
            }
        });
    }

    private void initMinIntervalListener() {
        mCutVideoSlider.setMinIntervalListener(new RangeSlider.MinIntervalListener() {
            @Override public void onMinIntervalChanged(final int leftPos) {
                // When the thumbs hit the minimum gap, the window becomes startTimeMs plus 2000
                // ms; passing 0 as the end only updates the cached range.
                seekToRange(leftPos, 0, true);
                mDurationText.setText(getString(R.string.video_edit_duration, 2));
            }
        });
    }

    private void updateRangeLabel(int start, int end, boolean fromUser) {
        if (fromUser) {
            // Centres the label over the right thumb with a 10dp offset, then clamps it so its
            // right edge stays 10dp inside the screen. With availableWidth 1000, end 50, 10dp = 30
            // and a 100px label, pos = 500 + 30 - 50 = 480.
            int pos = availableWidth * end / 100 + ScreenUtils.dpToPx(10) - mDurationText.getMeasuredWidth() / 2;
            moveDurationLabel(pos < ScreenUtils.getStoredScreenWidth() - mDurationText.getMeasuredWidth() - ScreenUtils.dpToPx(10) ? pos : (ScreenUtils.getStoredScreenWidth() - mDurationText.getMeasuredWidth() - ScreenUtils.dpToPx(10)));
        }
        if (mediaFormat != null) {
            String seconds = "";
            // Duration is truncated to whole seconds before scaling, then rounded up. A 95500000
            // microsecond clip gives 95 s, and a 0 to 80 percent range gives 76 s, which is over
            // 60 and so shows as 1 minute 16 seconds.
            int s = (int) Math.ceil(mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000000 * (end - start) / 100.0d);
            if (s <= 60) {
                seconds = getString(R.string.video_edit_duration, s);
            } else {
                seconds = getString(R.string.video_edit_duration_minute, s / 60, s % 60);
            }
            mDurationText.setText(seconds);
        }
    }

    /**
     * Converts slider percentages to milliseconds and restarts the preview loop. With a 60000 ms
     * clip, start 10 and end 35 give 6000 to 21000.
     */
    private void seekToRange(int start, int end, boolean leftIntervalChange) {
        // Caps end at 100, so the window never runs past the clip.
        if (end > 100) end = 100;
        if (rangeStart != start || rangeEnd != end) {
            rangeStart = start;
            rangeEnd = end;
            if (mediaFormat != null) {
                int durationMs = (int)(mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000);
                startTimeMs = (durationMs * start) / 100;
                if (leftIntervalChange) {
                    endTimeMs = startTimeMs + 2000;
                } else {
                    endTimeMs = (durationMs * end) / 100;
                }
                mVideoView.seekTo(startTimeMs);
                seekHandler.removeMessages(0);
                // Drops any pending rewind and schedules a new one after one window length,
                // starting from the new start point.
                seekHandler.sendMessageDelayed(seekHandler.obtainMessage(0), endTimeMs - startTimeMs);
            }
        }
    }

    private void moveDurationLabel(int margin) {
        if (mDurationText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDurationText.getLayoutParams();
            params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
            // Clears right alignment so the left margin alone places the label.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mDurationText.setLayoutParams(params);
        }
    }

    /**
     * Message 0 seeks back to startTimeMs and reschedules itself after one window length, so the
     * preview plays the trimmed range in a loop. It reads the fields on every cycle, so slider
     * changes apply from the next cycle.
     */
    private Handler seekHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mVideoView != null) {
                        mVideoView.seekTo(startTimeMs);
                        sendMessageDelayed(obtainMessage(0), endTimeMs - startTimeMs);
                    }
                    break;
            }
        }
    };
}
