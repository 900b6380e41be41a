/*
 * Worker that produces a new mp4 in the video directory from the musical's local movie and points
 * the musical's movie URL at it. configure must run before the worker starts, since onStart uses
 * the paths it sets. Mode 0 copies the file directly in onStart. Any other mode queues message 1,
 * whose handler starts a transcode with the mode as quality and reports progress up to 40 through
 * the listener. In both cases, the file behind the old movie URL is removed before the URL
 * changes, unless that file is the local movie itself.
 */
package app.media;

import android.net.Uri;
import android.os.Message;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class VideoFilterTask extends BaseWorker {

    private Musical musical;

    private String sourcePath;

    private String outputPath;

    private int mode = 0;

    /**
     * Each call picks a fresh random output name. The musical's local movie URL must be non-null.
     */
    public void configure(int mode, Musical musical) {
        this.mode = mode;
        this.musical = musical;
        this.sourcePath = new File(this.musical.getLocalMovieUrl()).getAbsolutePath();
        this.outputPath = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4").getAbsolutePath();
    }

    @Override
    public String getThreadName() {
        return "mus_video_filter_manager";
    }

    /**
     * Only message 1 is acted on. If the task is no longer referenced, the message is dropped.
     */
    @Override
    public void handleWorkerMessage(WeakReference<BaseWorker> reference, Message msg) {
        VideoFilterTask wrapper = (VideoFilterTask) reference.get();
        if (wrapper != null) {
            switch (msg.what) {
                case 1:
                    wrapper.quitWorkerThread();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        releaseHandlers();
    }

    private void releaseHandlers() {
        if (mode == 0) {
            try {
                FileUtils.copyFile(new File(sourcePath), new File(outputPath));
                // This runs before setMovieUrl because deleteOldSource reads the current movie
                // URL; after the change, the URL would name the new output.
                deleteOldSource();
                musical.setMovieUrl(Uri.fromFile(new File(outputPath)).toString());
                postSuccess(null, -10086);
            } catch (IOException e) {
                e.printStackTrace();
                postError(-10086, null, e.getMessage(), e);
            }
        } else {
            sendDelayed(1, null, 0L);
        }
    }

    /**
     * Failures while building or starting the export are posted with code 1. Failures during the
     * transcode arrive through the listener's onError.
     */
    private void quitWorkerThread() {
        try {
            new VideoExporterBuilder()
                    .enableFastStart()
                    .setInputPath(sourcePath)
                    .setOutputPath(outputPath)
                    .setListener(progressCallback)
                    .setQuality(mode)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
            postError(1, null, e.getMessage(), e);
        }

    }

    private VideoTranscoder.TranscodeListener progressCallback = new VideoTranscoder.TranscodeListener() {

        @Override
        public void onStart(VideoTranscoder obj) {
        }

        @Override
        public void onComplete(VideoTranscoder transcoder) {
            deleteOldSource();

            String path = Uri.fromFile(new File(transcoder.getOutputPath())).toString();
            musical.setMovieUrl(path);
            postSuccess(musical, 1);

            PostEventReporter.reportProcessFilter(true, "");
        }

        @Override
        public void onError(VideoTranscoder obj, Exception e) {
            PostEventReporter.reportProcessFilter(false, ThrowableCauses.getStackTraceString(e));
            postError(1, null, e.getMessage(), e);
        }

        @Override
        public void onProgress(VideoTranscoder transcoder, long p1, long p2) {
            // Done over total is scaled to the range 0 to 40; for example, 50 of 200 gives 10.
            int progress = (int) (40d * p1 / p2);
            postProgress(progress);
        }
    };

    private void deleteOldSource() {
        if (musical != null && StringUtils2.isNotBlank(musical.getMovieUrl())) {
            File videoFile = new File(Uri.parse(musical.getMovieUrl()).getPath());
            // The local movie is never deleted, even when the movie URL still points at it.
            if (videoFile.exists() && !musical.getLocalMovieUrl().equals(videoFile.getAbsolutePath())) {
                FileUtils.deleteQuietly(videoFile);
            }
        }
    }
}
