/*
 * Lets the user pick a stretch of a local video, preview it on loop, and export it as a profile
 * video with a cover. On a background io thread the loader measures the video, reads its format
 * and fills the shared frames list with thumbnails under the retriever lock. Back on the main
 * thread that list feeds the frame strip, whose range callbacks turn pixels into clip milliseconds
 * and drive a looping Handler. The save button runs an Rx chain that copies, cuts and splits the
 * video, re-times the audio when needed and transcodes on newer APIs. It then generates a cover,
 * posts the edited-video event and closes this screen and any import screens. onDestroy flags and
 * frees the frames and the retriever, so a running loader stops early.
 */
package com.talnenia.musically.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.VideoFrameView;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import app.media.MainActivityStack;
import app.media.BuildVersion;
import app.media.EventDispatcher;
import app.media.MediaFiles;
import app.media.MediaUtils;
import app.media.Mp4Splitter;
import app.media.MusDialogs;
import app.media.ProfileVideoEditedEvent;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.StringUtils2;
import app.media.VideoExporterBuilder;
import app.media.VideoTranscoder;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ProfileEditVideoActivity extends BaseTitlebarFragmentActivity {

    /**
     * Audio track of the last export, left in the cache dir; at speed 1 it is the split file
     * itself, otherwise a tempo-adjusted copy.
     */
    private File audioFile;
    /**
     * Cover made by the last generateCover run; a newer cover deletes this file before replacing
     * it.
     */
    private File coverFile;
    /**
     * Value of the "from" extra, passed through unchanged in the edited-video event.
     */
    private String source;
    @BindView(R.id.video_play)
    MusVideoView mVideoView;
    @BindView(R.id.profile_edit_video_frames)
    VideoFrameView mVideoFrameView;

    /**
     * total width of frames
     */
    private int totalFrameWidth = 0;
    /**
     * Current selection on the frame strip in pixels, compared on each range callback so unchanged
     * ranges are skipped.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;
    /**
     * Clip bounds in milliseconds, used both for the looped preview and for cutting; if the range
     * is never moved, export cuts 0 to 6000 ms.
     */
    private int clipStartMs = 0;
    private int clipEndMs = 6000;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Only read in this class and never reassigned, so export keeps the split audio as is; the
     * tempo branch runs only for other values.
     */
    private float playbackSpeed = 1;

    private String videoPath;
    /**
     * Stays null if the format could not be read, which disables frame extraction and turns range
     * changes into no-ops.
     */
    private MediaFormat mediaFormat;
    private ArrayList<VideoFrameView.Frame> frames = new ArrayList<>();
    private VideoFrameView.FrameAdapter frameAdapter = new VideoFrameView.FrameAdapter();
    /**
     * Shared by the loader thread and onDestroy; its monitor keeps frame extraction apart from
     * bitmap recycling and release.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Volatile so the io thread sees onDestroy's flag without holding the lock, letting the
     * extraction loop stop between frames.
     */
    private volatile boolean framesReleased = false;
    private VideoFrameView.FrameChangeListener frameChangeListener = new VideoFrameView.FrameChangeListener() {
        @Override
        public void onRangeChanged(int start, int end) {
            if (mediaFormat == null) {
                return;
            }

            // The strip carries a padding frame past totalFrameWidth, so an end dragged into it is
            // clamped to the last real pixel.
            end = end > totalFrameWidth ? totalFrameWidth : end;
            if (selectionStart == start && selectionEnd == end) {
                return;
            } else {
                selectionStart = start;
                selectionEnd = end;
            }

            // Example: a duration of 12,000,000 us gives 12000 ms; with totalFrameWidth 600 and
            // range 150..450, the clip becomes 3000..9000 ms and the loop timer fires every 6000
            // ms.
            int videoDuration = (int) (mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000);
            clipStartMs = videoDuration * start / totalFrameWidth;
            clipEndMs = videoDuration * end / totalFrameWidth;
            mVideoView.seekTo(clipStartMs);
            // Drops any pending loop message so that only one timer, sized to the new clip, is
            // pending.
            playbackHandler.removeMessages(0);
            playbackHandler.sendMessageDelayed(playbackHandler.obtainMessage(0), clipEndMs - clipStartMs);
        }
    };

    /**
     * Loop play among the selected range.
     */
    private Handler playbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loop reschedules itself with the current clip length, so range changes
                    // take effect on the next pass; it stops once the view is gone.
                    if (mVideoView != null) {
                        mVideoView.seekTo(clipStartMs);
                        sendMessageDelayed(obtainMessage(0), clipEndMs - clipStartMs);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        usesCustomTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit_video;
    }

    private void usesCustomTitleBar() {
        setTitleBarButtons(R.string.profile_video_edit_title, R.string.setting_save);
        mLoadingView.setNeedBlackBg(true);

        // Loading stays up until the frame loader ends, which calls hideFullScreenLoading on both
        // success and error.
        showLoading();
        setupVideoView();
    }

    /**
     * Every hideLoading call starts the export. This screen's own loading teardown therefore uses
     * hideFullScreenLoading instead.
     */
    @Override
    public void onRightClicked() {
        exportVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter and raising framesReleased before taking the lock lets a running
        // extraction loop exit early instead of holding the lock for the whole video.
        mVideoFrameView.setAdapter(null);
        framesReleased = true;
        mVideoView.setVideoMuted(true);
        playbackHandler.removeMessages(0);
        // Bitmaps are recycled only after the loader has left its critical section, so no frame is
        // recycled mid-extraction.
        synchronized (retriever) {
            for (int i = 0; i < frames.size(); i++) {
                VideoFrameView.Frame frame = frames.get(i);
                if (frame != null && frame.bitmap != null) {
                    frame.bitmap.recycle();
                }
            }
            frames.clear();
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void initState() {
        // The path must be read before loading frames, because the loader reads videoPath on a
        // background thread.
        readIntentExtras();
        loadVideoFrames();
    }

    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra("video_path");
        source = getIntent().getStringExtra("from");
    }

    /**
     * 加载视频帧
     */
    private void loadVideoFrames() {
        addSubscription(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Width and height are kept for the export crop and output size.
                int[] size = VideoTranscoder.getVideoSize(videoPath);
                videoWidth = size[0];
                videoHeight = size[1];

                synchronized (retriever) {
                    // If the activity was already destroyed, the loader returns without emitting,
                    // so no UI is touched.
                    if (framesReleased) {
                        return;
                    }
                    retriever.setDataSource(videoPath);

                    try {
                        mediaFormat = VideoTranscoder.getVideoFormat(videoPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Frames are extracted here at speed 1, that is, one every 2 s of video.
                    extractFrames(1);
                }

                // The empty string only signals completion; onNext reads the frames from the
                // shared list.
                subscriber.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                hideFullScreenLoading();
                frameAdapter.setFrames(frames);
                mVideoFrameView.setAdapter(frameAdapter);
                mVideoFrameView.updateCutPointRange(3, getResources()
                        .getDimensionPixelSize(R.dimen.layout_profile_video_frames_h));
                mVideoFrameView.setVideoFrameChangeListener(frameChangeListener);
                mVideoFrameView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                hideFullScreenLoading();
            }

        }));
    }

    /**
     * 抽帧
     */
    private void extractFrames(float playbackSpeed) {
        // Interval in microseconds: 2 s of video per frame, scaled by speed, so speed 1 gives
        // 2,000,000 us.
        long interval = (long) (2 * 1000000 * playbackSpeed);
        if (mediaFormat == null) {
            return;
        }

        frames.clear();
        totalFrameWidth = 0;
        long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        int frameWidth = getResources().getDimensionPixelSize(R.dimen.layout_video_frames_h);
        // Sampling starts at one interval, not at zero, and the do-while runs at least once even
        // when the video is shorter than the interval.
        long timestampUs = interval;

        do {
            Bitmap bitmap = extractFrameAt(timestampUs);
            // Timestamps with no decodable frame are skipped, so totalFrameWidth grows only for
            // frames actually added.
            if (bitmap != null) {
                VideoFrameView.Frame frame = new VideoFrameView.Frame();
                frame.bitmap = bitmap;
                frame.timestamp = timestampUs;
                frames.add(frame);
                totalFrameWidth += frameWidth;
            }
            timestampUs += interval;
        } while (timestampUs <= duration && !framesReleased);

        // Example at speed 1: a 7,000,000 us video yields frames at 2, 4 and 6 s and leaves the
        // loop with timestampUs at 8 s, so 6 s is the last full frame and the remaining 1 s
        // becomes a partial tail frame below.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        /*
         * 计算最后一帧的图片是选中部分长度的：距离最后一个完整帧的时长/完整帧的时长。
		 * 计算出比例后再乘以完整帧的位图的宽度以计算出宽度。
		 */
        if (duration > (timestampUs - interval)) {
            // Continuing the 7 s example, the tail is cropped to 1,000,000 / 2,000,000, half the
            // bitmap width, and its strip width is scaled to the strip height, keeping the strip
            // proportional to time.
            Bitmap bitmap = extractFrameAt(duration);

            if (bitmap != null) {
                VideoFrameView.Frame frame = new VideoFrameView.Frame();
                Bitmap last = Bitmap.createBitmap(bitmap, 0, 0,
                        (int) ((duration % interval) * 1.0 / interval * bitmap.getWidth()), bitmap.getHeight());
                frame.bitmap = last;
                frame.timestamp = duration;
                frames.add(frame);
                // The full-size source bitmap is recycled once the cropped copy has been taken.
                bitmap.recycle();
                // 计算取出最后一帧后的总长度
                totalFrameWidth += last.getWidth() * frameWidth / last.getHeight();
            }
        }

        // Fill the tail margin
        Bitmap bitmap = Bitmap.createBitmap(screenWidth - frameWidth, frameWidth, Bitmap.Config.ARGB_8888);
        // The padding frame is added after totalFrameWidth is final, so it widens the strip
        // without widening the selectable range.
        VideoFrameView.Frame frame = new VideoFrameView.Frame();
        frame.bitmap = bitmap;
        frame.timestamp = 0;
        frames.add(frame);
    }

    /**
     * 抽帧
     */
    private Bitmap extractFrameAt(long position) {
        // OPTION_CLOSEST_SYNC returns the nearest sync frame, so the image may come from a time
        // near the requested one; null means no frame could be retrieved.
        return retriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /**
     * 设置视频播放
     */
    private void setupVideoView() {
        // Reads video_path straight from the intent; a missing path leaves the player
        // unconfigured.
        Intent intent = getIntent();
        if (null != intent) {
            videoPath = intent.getStringExtra("video_path");
        }

        if (videoPath != null) {
            Uri localvideoUri = Uri.fromFile(new File(videoPath));
            mVideoView.setAspectRatio(6);
            mVideoView.setVideoURI(localvideoUri);
            // The preview is silent, and the prepared player loops the whole video, while the
            // handler narrows playback to the selected clip by seeking.
            mVideoView.setSilentMode(true);
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }
    }

    private VideoTranscoder.TranscodeListener transcodeListener = new VideoTranscoder.TranscodeListener() {

        @Override
        public void onStart(VideoTranscoder transcoder) {
        }

        @Override
        public void onProgress(VideoTranscoder transcoder, long currentTimeUs, long totalDurationUs) {
        }

        @Override
        public void onComplete(final VideoTranscoder transcoder) {
            // The transcoder's input is the split video track, which is removed on both completion
            // and error; UI work is posted with runOnUiThread.
            FileUtils.deleteQuietly(new File(transcoder.getInputPath()));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    generateCover(transcoder.getOutputPath());
                }
            });
        }

        @Override
        public void onError(VideoTranscoder transcoder, Exception exception) {
            FileUtils.deleteQuietly(new File(transcoder.getInputPath()));
            exception.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the preview resumes and the import-failure alert is shown, but
                    // the activity stays open.
                    if (null != mVideoView) {
                        mVideoView.start();
                    }
                    hideFullScreenLoading();
                    exitEditor();
                }
            });
        }
    };

    private void exportVideo() {
        final File cacheDir = StorageDirs.getTempDir();
        // Created if absent, because the cut and split files are written into it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();

        }

        // The preview is paused and loading is shown for the whole pipeline: copy and cut, split,
        // optional transcode, cover, then publish.
        mVideoView.pause();
        showLoading();
        addSubscription(Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                String originalPath = videoPath;
                File temp = new File(videoPath);
                // The working copy is named by the source's MD5, so the same input always maps to
                // the same temp name.
                File srcFile = new File(StorageDirs.getTempDir(), MediaFiles.getFileMd5Hex(temp) + ".mp4");
                try {
                    FileUtils.copyFile(temp, srcFile);
                    // If copying fails, originalPath stays the user's file and cutting reads it
                    // directly; deleteQuietly later ignores a srcFile that was never written.
                    originalPath = srcFile.getAbsolutePath();
                } catch (Exception e) {
                    // fall back to the original file
                }
                /*
                 * 裁切视频
				 */
                File out = new File(cacheDir, UUID.randomUUID().toString() + ".mp4");
                // Cuts clipStartMs..clipEndMs (for example 3000..9000 ms from the range example
                // above) into a fresh UUID-named file.
                FFmpegUtils.cutClip(new File(originalPath), out, clipStartMs, clipEndMs, true);
                FileUtils.deleteQuietly(srcFile);
                subscriber.onNext(out);
            }

        }).subscribeOn(Schedulers.io()).map(new Func1<File, File>() {
            @Override
            public File call(File file) {
                if (null == file) {
                    return null;
                }

                /*
                 * 分离音视频
				 */
                File video = new File(cacheDir, UUID.randomUUID().toString() + ".mp4");
                File audio = new File(cacheDir, UUID.randomUUID().toString() + ".m4a");
                try {
                    // If splitting fails, the cut file and any partial audio are deleted and null
                    // is emitted.
                    Mp4Splitter.separateTracks(file, video, audio);

                    if (playbackSpeed == 1) {
                        audioFile = audio;
                    } else {
                        audioFile = new File(cacheDir, UUID.randomUUID().toString() + ".m4a");
                        FFmpegUtils.changeAudioTempo(audio, audioFile, playbackSpeed);
                    }
                } catch (Exception e) {
                    FileUtils.deleteQuietly(file);
                    FileUtils.deleteQuietly(audio);
                    e.printStackTrace();
                    return null;
                }
                FileUtils.deleteQuietly(file);
                // A reference comparison: when audioFile is the tempo-adjusted copy, the raw split
                // audio is no longer needed and is removed.
                if (audioFile != audio) {
                    FileUtils.deleteQuietly(audio);
                }
                return video;
            }
        }).map(new Func1<File, String>() {
            @Override
            public String call(File file) {
                // On newer APIs the transcoder runs asynchronously and its listener generates the
                // cover, so the empty string tells onNext to do nothing; otherwise the split video
                // itself goes to generateCover.
                if (BuildVersion.isNewApi()) {
                    // Output size is derived from the source dimensions measured in
                    // loadVideoFrames.
                    int[] size = MediaUtils.getOutputSize(videoWidth, videoHeight);
                    new VideoExporterBuilder().enableFastStart().setInputPath(file.getAbsolutePath())
                            .setOutputPath(new File(StorageDirs.getOutputDir(), UUID.randomUUID().toString() + ".mp4").getAbsolutePath())
                            .setListener(transcodeListener).setRotation(0)
                            .setCrop(videoWidth, videoHeight)
                            .setOutputSize(size[0], size[1], false).setHardwareEncode(false).start();
                    return "";
                } else {
                    return file.getAbsolutePath();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (!TextUtils.isEmpty(s)) {
                    generateCover(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error anywhere in the chain restores the preview and shows the failure alert.
                e.printStackTrace();
                hideFullScreenLoading();
                mVideoView.start();
                exitEditor();
            }
        }));
    }

    private void exitEditor() {
        // The alert needs a live window, so it is skipped after destruction; the editor is not
        // closed here.
        if (!isActivityDestroyed()) {
            MusDialogs.showImportFailAlert(this);
        }
    }

    private void generateCover(final String source) {
        // A blank path returns without hiding the loading view.
        if (StringUtils2.isBlank(source)) {
            return;
        }
        addSubscription(Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // The cover is written to a UUID-named .webp file in the output dir.
                File target = new File(StorageDirs.getOutputDir(), UUID.randomUUID().toString() + ".webp");
                FFmpegUtils.convertToGif(source, target.getPath(), -1, 240, 10);

                subscriber.onNext(target);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<File>() {
            @Override
            public void onNext(File file) {
                hideFullScreenLoading();
                // A cover from an earlier export is deleted first, so only the newest one is kept.
                if (coverFile != null) {
                    MediaFiles.deleteFile(coverFile.getAbsolutePath());
                }
                if (file != null) {
                    coverFile = file;
                    publishVideo(Uri.fromFile(coverFile).toString(), source);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideFullScreenLoading();
            }

        }));
    }

    /**
     * 发送视频编辑完成事件并关闭页面
     */
    private void publishVideo(String coverPath, String videoPath) {
        // source here is the "from" extra field; the videoPath parameter shadows the field and is
        // the exported file.
        ProfileVideoEditedEvent event = new ProfileVideoEditedEvent(coverPath, videoPath, source);
        EventDispatcher.getInstance().post(event);
        // Import screens are finished before this one, so leaving does not return into the import
        // flow.
        finishImportActivities();
        finish();
    }

    private void finishImportActivities() {
        Iterator<Activity> iterator = MainActivityStack.getInstance().getActivities().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity instanceof ImportVideoActivity) {
                activity.finish();
                // The entry is removed through the iterator, which is how a list can be changed
                // mid-iteration without a ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

}
