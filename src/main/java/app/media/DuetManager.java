/*
 * Runs two kinds of duet video composition on a dedicated worker thread and reports progress,
 * success or failure to a MediaProgressListener. setSources comes first and stores the two input
 * paths, the trim range and a single output file. startDuet then posts a message, and DuetHandler
 * turns it into runTrackDuet or runMovieDuet on the worker looper. Each job chains FfmpegEditor
 * steps whose per-stage progress progressListener maps into 0 to 90, and the final composition
 * step adds 90. Intermediate files are collected in tempFiles so they can be deleted after the
 * job, and release stops further work.
 */
package app.media;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class DuetManager {

    /**
     * Used only to post progress callbacks onto the UI thread.
     */
    private Activity activity;
    /**
     * Owns the looper DuetHandler runs on, so duet jobs run one at a time, off the UI thread.
     */
    private HandlerThread workerThread;
    private DuetHandler handler;
    /**
     * Progress reaches this listener on the UI thread, but onSuccess and onError are called
     * directly on the worker thread. When it is null, results are dropped.
     */
    public MediaProgressListener listener;
    /**
     * Paths of intermediate files a job creates, kept so they can be deleted once it finishes.
     */
    private ArrayList<String> tempFiles = new ArrayList<String>();
    private String sourcePath = null;
    private String secondSourcePath = null;
    /**
     * Created by the first setSources call in the temp directory with a random UUID name, then
     * reused by every later job of this manager.
     */
    private File outputFile;
    /**
     * Trim bounds are passed unchanged to fitToCanvas, and only the track duet uses them.
     */
    private int trimStart;
    private int trimEnd;

    /**
     * The worker thread starts at once and keeps running until release quits it.
     */
    public DuetManager(Activity activity) {
        this.activity = activity;
        workerThread = new HandlerThread("thread_name_duet_manager");
        workerThread.start();
        handler = new DuetHandler(workerThread.getLooper(), this);
    }

    /**
     * Only queues work on the caller's thread. Type 0 posts an empty message for the track duet,
     * type 1 boxes isLandscape into msg.obj for the movie duet, and any other type throws before
     * anything is queued. After release, handler is null, so this call fails.
     */
    public void startDuet(int duetType, boolean isLandscape) {

        if (0 == duetType) {
            handler.sendEmptyMessage(0);
        } else if (1 == duetType) {
            handler.sendMessage(handler.obtainMessage(1, isLandscape));
        } else {
            throw new IllegalStateException("Unsupported Duet Type");
        }
    }

    /**
     * Must run before startDuet, because both jobs read these fields on the worker thread. A
     * second call swaps the inputs and trim range but keeps the first output file, so the next job
     * writes to the same path.
     */
    public void setSources(String firstSrcPath, String secondSrcPath, int trimStart, int trimEnd) {
        sourcePath = firstSrcPath;
        secondSourcePath = secondSrcPath;
        if (outputFile == null) {
            outputFile = new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".mp4");
        }

        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    /**
     * Composes the two sources side by side into outputFile. High-memory devices do it in one
     * sideBySideFit call, using stage 2 (progress 0 to 30). Other devices first scale both inputs
     * to half the second source's width and then compose them. Any exception, including a missing
     * source, reaches onError, and the finally block deletes and unlists the temp files.
     */
    private void runMovieDuet(boolean isLandscape) {

        try {
            File tmpSource = new File(sourcePath);
            File tempSecondSource = new File(secondSourcePath);

            // Each size array holds the width at index 0 and the height at index 1.
            int[] videoSize = VideoTranscoder.getVideoSize(tmpSource.getAbsolutePath());
            int sourceWidth = videoSize[0];
            int sourceHeight = videoSize[1];
            int[] secondVideoSize = VideoTranscoder.getVideoSize(tempSecondSource.getAbsolutePath());
            int secondSrcWidth = secondVideoSize[0];
            int secondSrcHeight = secondVideoSize[1];

            boolean isHighMemory = DeviceUtils.isHighMemory();
            // If either source is missing, onError is called.
            if (tmpSource.exists() && tempSecondSource.exists()) {
                if (isHighMemory) {
                    FfmpegEditor.sideBySideFit(tmpSource.getPath(), sourceWidth, sourceHeight,
                            tempSecondSource.getAbsolutePath(), secondSrcWidth, secondSrcHeight, outputFile.getAbsolutePath(),
                            isLandscape, 2, progressListener);
                } else {
                    // Random names keep these scaled copies apart from the output and from each
                    // other. Registering them in tempFiles lets the finally block remove them.
                    File scaledSource = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
                    File rightScaledSource = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
                    tempFiles.add(scaledSource.getAbsolutePath());
                    tempFiles.add(rightScaledSource.getAbsolutePath());

                    String firstVideoPath = tmpSource.getAbsolutePath();
                    String secondVideoPath = tempSecondSource.getAbsolutePath();

                    // Both scaled videos share half of the second source's width, and the second
                    // keeps its aspect by halving its height as well.
                    int halfWidth = secondSrcWidth / 2;
                    int halfHeight = secondSrcHeight / 2;

                    // Height that keeps the first source's aspect ratio at that width. Example: a
                    // second source 720 wide gives halfWidth 360, and a 1080x1920 first source
                    // then gets 360 * 1920 / 1080 = 640. Multiplying before dividing keeps integer
                    // precision.
                    int firstVideoHeight = halfWidth * sourceHeight / sourceWidth;

                    // Scale both inputs down to half size before composing them side by side
                    if (FfmpegEditor.scaleToSize(secondVideoPath, rightScaledSource.getAbsolutePath(), halfWidth, halfHeight, 2, progressListener)) {
                        // If scaling fails, the original path is kept, so composition still runs
                        // on the unscaled input.
                        secondVideoPath = rightScaledSource.getAbsolutePath();
                    }
                    if (FfmpegEditor.scaleToSize(firstVideoPath, scaledSource.getAbsolutePath(), halfWidth, firstVideoHeight, 0, progressListener)) {
                        firstVideoPath = scaledSource.getAbsolutePath();
                    }

                    // Stage 1 puts this step at 60 to 90, after the two scaling stages (2, then
                    // 0).
                    FfmpegEditor.sideBySide(
                            firstVideoPath, sourceWidth, sourceHeight,
                            secondVideoPath, secondSrcWidth, secondSrcHeight,
                            outputFile.getAbsolutePath(), 1, progressListener);
                }

                if (listener != null) {
                    listener.onSuccess(outputFile.getAbsolutePath());
                }
            } else {
                throw new FileNotFoundException("Duet source file missing");
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e, "");
            }
        } finally {
            // Removing through the iterator empties tempFiles as it goes, so a later job does not
            // try to delete these paths again.
            for (Iterator<String> it = tempFiles.iterator(); it.hasNext(); ) {
                String path = it.next();
                if (path != null) {
                    FileUtils.deleteQuietly(new File(path));
                    it.remove();
                }
            }
        }
    }

    /**
     * Builds the track duet in three steps. It fits the first source to the canvas within the trim
     * range, then re-encodes the second source in place, then composes both into outputFile
     * through ClipComposer. The composer's callback shifts its progress up by 90 and reports
     * success. A failure at any step reaches onError, and the temp files are deleted.
     */
    private void runTrackDuet() {

        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
            // Registered before fitToCanvas runs, so a partial output is still cleaned up if a
            // later step throws.
            tempFiles.add(targetFile.getAbsolutePath());
            File trackSource = null;
            if (!FfmpegEditor.fitToCanvas(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(),
                    trimStart, trimEnd, 2, progressListener)) {
                // Fallback when fitToCanvas returns false. The source is copied unchanged, and
                // that copy is transcoded with stage 0 (progress 30 to 60) to produce the track
                // source.
                FileUtils.copyFile(sourceFile, targetFile);

                trackSource = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
                tempFiles.add(trackSource.getAbsolutePath());
                FfmpegEditor.transcodeIntra(targetFile.getAbsolutePath(), trackSource.getAbsolutePath(), 0, progressListener);
            } else {
                // The fitted file is used directly and stays in tempFiles for deletion later.
                trackSource = targetFile;
            }

            File trackDownloadTemp = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".mp4");
            tempFiles.add(trackDownloadTemp.getAbsolutePath());
            // The second source is moved aside so it can be transcoded back into its own path. The
            // moved copy is a temp file and is deleted with the others, which leaves only the
            // transcoded version at secondSourcePath.
            FileUtils.moveFile(new File(secondSourcePath), trackDownloadTemp);
            try {
                FfmpegEditor.transcodeIntra(trackDownloadTemp.getAbsolutePath(), secondSourcePath, 1, progressListener);
                // A failed command throws nothing, so a missing output file is taken as the failure.
                if (!new File(secondSourcePath).exists()) {
                    throw new FileNotFoundException("Transcoded duet source missing");
                }
            } catch (Exception e) {
                // Restores the original second source. The partial output is removed first because
                // Commons IO moveFile refuses an existing target, and then the error is rethrown
                // to the outer catch.
                FileUtils.deleteQuietly(new File(secondSourcePath));
                FileUtils.moveFile(trackDownloadTemp, new File(secondSourcePath));
                throw e;
            }

            if (trackSource.exists()) {
                // Composition runs only when the track source exists. Otherwise the job ends with
                // neither onSuccess nor onError.
                ClipComposer.runEffect(ClipComposer.compose(outputFile,
                        new EffectProgressListener() {
                            @Override
                            public void onProgress(int progress, int max) {
                                // Adds 90 so the composer's progress follows the 0 to 90 range
                                // used by the ffmpeg stages.
                                DuetManager.this.onProgress(progress + 90);
                                // A max of 0, or progress reaching max, counts as completion and
                                // fires onSuccess from inside this callback.
                                if (max == 0) {
                                    if (listener != null) {
                                        listener.onSuccess(outputFile.getAbsolutePath());
                                    }
                                } else if (max == progress) {
                                    if (listener != null) {
                                        listener.onSuccess(outputFile.getAbsolutePath());
                                    }
                                }
                            }

                        },
                        trackSource, new File(secondSourcePath), null), false);
                // Keeps outputFile out of the deletion loop below so the composed result survives.
                tempFiles.remove(outputFile.getAbsolutePath());
                for (String path : tempFiles) {
                    FileUtils.deleteQuietly(new File(path));
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e, "");
            }

            for (String path : tempFiles) {
                FileUtils.deleteQuietly(new File(path));
            }
        }
    }

    // Maps the progress of each ffmpeg stage into its own part of the overall range
    private FfmpegEditor.ProgressCallback progressListener = new FfmpegEditor.ProgressCallback() {
        @Override
        public void onProgress(int current, int stage) {
            // Each stage gets a third of 0 to 90: stage 2 maps to 0 to 30, stage 0 to 30 to 60,
            // and stage 1 to 60 to 90. Example: stage 0 with current 45 gives 30 + 45 / 3 = 45.
            // Once current / 3 reaches 30 (current 90 and above), stage 0 stays at 60. Other stage
            // values are ignored.
            switch (stage) {
                case 0:
                    DuetManager.this.onProgress(current / 3 < 30 ? 30 + current / 3 : 60);
                    break;
                case 1:
                    DuetManager.this.onProgress(current / 3 < 30 ? 60 + current / 3 : 90);
                    break;
                case 2:
                    DuetManager.this.onProgress(current / 3 < 30 ? current / 3 : 30);
                    break;
            }
        }
    };

    /**
     * Both the ffmpeg stages and the ClipComposer callback report through here, and each value
     * hops to the UI thread. Nothing is posted when no listener is set.
     */
    public void onProgress(final int trnsValue) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(trnsValue);
                }
            });
        }
    }

    /**
     * Clears queued messages before quitting the looper, so no pending duet starts afterwards. A
     * job already inside handleMessage is not interrupted.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        workerThread.quit();
    }

    public void setListener(MediaProgressListener listener) {
        this.listener = listener;
    }

    public interface MediaProgressListener {
        void onProgress(int trnsValue);

        void onError(Exception e, String msg);

        void onSuccess(String result);
    }

    static class DuetHandler extends Handler {
        /**
         * The reference is weak, so queued messages do not keep the manager alive, and messages
         * that arrive after it is collected are dropped.
         */
        WeakReference<DuetManager> ownerRef;

        DuetHandler(Looper looper, DuetManager duetManager) {
            super(looper);
            ownerRef = new WeakReference<DuetManager>(duetManager);
        }

        @Override
        public void handleMessage(Message msg) {
            DuetManager owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            super.handleMessage(msg);
            // Each case times the whole synchronous job and logs the elapsed milliseconds.
            switch (msg.what) {

                case 0:
                    long trackStartTime = System.currentTimeMillis();
                    owner.runTrackDuet();
                    long trackEndTime = System.currentTimeMillis();
                    MusLogger.info("sampleapp", "duetWithTrack cost:" + (trackEndTime - trackStartTime));
                    break;

                case 1:
                    long startTime = System.currentTimeMillis();
                    // The cast unboxes msg.obj, which startDuet always sets to a Boolean for what
                    // 1.
                    boolean isLandscape = (boolean) msg.obj;
                    owner.runMovieDuet(isLandscape);
                    long endTime = System.currentTimeMillis();
                    MusLogger.info("sampleapp", "duetWithMovie cost:" + (endTime - startTime));
                    break;
            }
        }
    }
}
