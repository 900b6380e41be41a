/*
 * Imports a long video in steps. On an IO thread it splits the source MP4 into separate video and
 * audio temp files, then transcodes the video track to the app's output size, merges the audio
 * back in, and opens either the preview or the editor screen. startExport begins the chain, and
 * the transcoder listener then drives progress, prepareVideo and openImportedVideo. Failure paths
 * end in onExportFinished, which hides the loading view and shows an import-failure alert unless
 * cancelExport set the cancelled flag. Fields carry state between these asynchronous steps.
 */
package app.media;

import android.app.Activity;
import android.net.Uri;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LongVideoExporter extends RxPresenter{
    private Activity activity;
    private File videoFile;
    private File audioFile;
    private MusFullScreenLoadingView loadingView;
    private boolean publishMode;
    private int videoWidth = 0, videoHeight = 0;
    private MediaVideo mediaVideo;
    private String extraInfo;
    private int sourceType;
    /**
     * Temp directory for the split tracks. The constructor creates it with mkdir, which makes only
     * the last path level.
     */
    private File cacheDir = StorageDirs.getTempDir();
    private VideoExporterBuilder exporter;
    /**
     * Set only by cancelExport and reset by startExport. It suppresses the failure alert when the
     * transcoder stops because the user cancelled.
     */
    private boolean cancelled;

    public LongVideoExporter(Activity activity, MusFullScreenLoadingView loadingView, boolean publishMode) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.publishMode = publishMode;
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    public void startExport(MediaVideo mediaVideo, int sourceType, String extraInfo) {
        this.mediaVideo = mediaVideo;
        this.sourceType = sourceType;
        this.extraInfo = extraInfo;
        // Reset so that an earlier cancellation does not hide failures of this new import.
        cancelled = false;
        final File sourceFile = new File(this.mediaVideo.mPath);
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object s) {
                runExport((Subscriber<? super String>) s);
            }

            public void runExport(Subscriber<? super String> subscriber) {
                // Devices that fail this check error out immediately, which reaches
                // onExportFinished through the subscriber's onError.
                if (BuildVersion.isSupportedDevice()) {
                    readVideoSize(mediaVideo.mPath);
                    // Random names keep repeated imports from overwriting each other's
                    // intermediate files in the shared temp directory.
                    videoFile = new File(cacheDir, UUID.randomUUID().toString() + ".mp4");
                    audioFile = new File(cacheDir, UUID.randomUUID().toString() + ".m4a");
                    try {
                        Mp4Splitter.separateTracks(sourceFile, videoFile, audioFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("not support low version device"));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onCompleted() {
                // No observeOn is applied, so this runs on the IO thread right after the split.
                // From there the transcoder writes to a fresh temp file and reports back through
                // exportListener.
                int[] outputSize = MediaUtils.getOutputSize(videoWidth, videoHeight);
                exporter = new VideoExporterBuilder();
                exporter.enableFastStart()
                        .setInputPath(videoFile.getAbsolutePath())
                        .setOutputPath(new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".mp4").getAbsolutePath())
                        .setListener(exportListener)
                        .setRotation(0)
                        .setCrop(videoWidth, videoHeight)
                        .setOutputSize(outputSize[0], outputSize[1], false)
                        .setHardwareEncode(false).start();
            }

            @Override
            public void onError(Throwable e) {
                // Only failures from before the transcoder starts arrive here. At that point no
                // exporter exists yet, so cancelExport cannot have set cancelled.
                onExportFinished();
            }
        });
    }

    private VideoTranscoder.TranscodeListener exportListener = new VideoTranscoder.TranscodeListener() {
        @Override
        public void onStart(VideoTranscoder transcoder) {
        }

        @Override
        public void onProgress(VideoTranscoder transcoder, final long done, final long total) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.setNeedBlackBg(true);
                        // Percent done, for example 30 of 120 units gives 25. The update is posted
                        // to the UI thread because views may only be touched there.
                        int progress = (int) (done * 100.0 / total);
                        loadingView.setProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onComplete(VideoTranscoder transcoder) {
            // The input is the video-only split file, which is no longer needed once the
            // transcoded output exists.
            FileUtils.deleteQuietly(new File(transcoder.getInputPath()));
            String newVideoPath = transcoder.getOutputPath();
            prepareVideo(newVideoPath);
        }

        @Override
        public void onError(VideoTranscoder transcoder, Exception e) {
            // Reports the failed import, with the exception message, to the application's
            // page-stack tracker before the failure alert is shown.
            MusicallyApplication.getInstance().getPageStackTracker()
                    .newSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR")
                    .putData("media_progress_type", "importVideo")
                    .putData("is_success", ClickPosition.FAILURE)
                    .putData("error", e.getMessage())
                    .send();
            onExportFinished();
        }
    };

    private void prepareVideo(String videoPath) {
        // If the split produced no audio file, the transcoded video is used as it is. Otherwise
        // the audio is merged back with FFmpeg first; if that leaves no output file, MediaCutter
        // is tried instead.
        if (!audioFile.exists()) {
            Uri fileUri = Uri.fromFile(new File(videoPath));
            openImportedVideo(fileUri.getPath());
        } else {
            final File outFile = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
            String audioPath = audioFile.getAbsolutePath();
            FFmpegUtils.mergeAudioVideo(videoPath, audioPath, outFile.getAbsolutePath(), 0L, mediaVideo.mDurationInMilSecond, 0);
            if (outFile.exists()) {
                Uri fileUri = Uri.fromFile(outFile);
                openImportedVideo(fileUri.getPath());
            } else {
                try {
                    MediaCutter.trimAndMux(videoPath, audioPath, 0, outFile.getAbsolutePath());
                    Uri fileUri = Uri.fromFile(outFile);
                    openImportedVideo(fileUri.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    onExportFinished();
                }
            }
            // Both intermediates are deleted after whichever merge branch ran, once
            // openImportedVideo has returned.
            FileUtils.deleteQuietly(new File(videoPath));
            FileUtils.deleteQuietly(audioFile);
        }
    }

    /**
     * Copies the audio track of the final video into the audio directory and attaches it to the
     * track. An IOException is only logged, so the import carries on without the cached audio.
     */
    private void extractAudio(File videoFile, Track track) {
        File audioFile = new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");
        try {
            Mp4Splitter.muxAudio(videoFile, audioFile);
            saveTrackAudio(audioFile, track);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveTrackAudio(File audioFile, Track track) {
        Track.attachCachedFile(audioFile, track);
    }

    private void openImportedVideo(final String filePath) {
        // The clip track spans the whole source duration. Audio is extracted into it before the
        // musical is checked for a missing video.
        Track track = Track.createClip(mediaVideo.mDurationInMilSecond, "os");
        final Musical musical = MusicalFactory.createPlaceholderMusical(filePath, true);
        extractAudio(new File(filePath), track);
        musical.setCategoryId(sourceType);
        musical.setCaption(extraInfo);
        if (musical.isVideoMissing()) {
            onExportFinished();
        } else {
            // The thumbnail is made on the calling thread, and only the navigation runs on the UI
            // thread.
            final String thumbnail = FfmpegEditor.extractThumbnail(filePath);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If there is no loading view the result is dropped without navigation.
                    // Otherwise publish mode opens the preview with the musical and track, and any
                    // other mode opens the editor with the file path.
                    if (loadingView != null) {
                        loadingView.hide();
                        if (publishMode) {
                            AppNavigator.openPreviewWithSource(activity, musical, track, false, thumbnail, false, "import");
                        } else {
                            AppNavigator.openEditVideoWithCaption(activity, filePath, null, extraInfo, sourceType);
                        }
                    }
                }
            });
        }
    }

    private void onExportFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.hide();
                    if (!cancelled) {
                        MusDialogs.showImportFailAlert(activity);
                    }
                }
            }
        });
    }

    private void readVideoSize(String videoPath) {
        int[] size = VideoTranscoder.getVideoSize(videoPath);
        videoWidth = size[0];
        videoHeight = size[1];
    }

    public void cancelExport() {
        // Has an effect only once the transcoder exists. A cancel during the split step is
        // ignored, and that step's outcome is still shown.
        if (exporter != null) {
            MusLogger.info("EditLongVideoHelper", "User stop video export", new Object[0]);
            exporter.cancel();
            cancelled = true;
        }
    }

    public boolean isExporting() {
        // False both before transcoding starts and after the transcoder stops running.
        return exporter != null && exporter.isRunning();
    }

    public void showCancelDialog(ConfirmDialogHelper.ConfirmListener listener) {
        ConfirmDialogHelper helper = new ConfirmDialogHelper();
        helper.showTwoButtons(activity, activity.getResources().getString(R.string.stop_export_video), activity.getResources().
                getString(R.string.stop_export_video_title), activity.getResources().getString(com.talnenia.monitor.R.string.cancel),
                activity.getResources().getString(R.string.ok));
        helper.setListener(listener);
    }

    @Override
    public void start() {

    }
}
