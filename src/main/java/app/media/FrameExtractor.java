/*
 * Extracts still frames and an animated WebP preview from a musical's movie on a worker thread and
 * writes the results into the musical's frame URL fields. onStart picks the source movie path,
 * deletes old frame files and assigns fresh cache paths, then queues exactly one job. That job is
 * message 0 (first frame only) when WebP is unsupported, message 1 (first frame plus a frame at 3
 * s) for question musicals, and message 2 (first frame plus animated WebP, after 500 ms)
 * otherwise. Each job posts progress and ends with postSuccess carrying the musical and the job's
 * id 0, 1 or 2. setMusical must run before onStart, while seekTime, webpPath and forceExtract are
 * read later on the worker thread.
 */
package app.media;

import android.net.Uri;
import android.os.Message;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class FrameExtractor extends BaseWorker {

    private Musical musical;
    /**
     * When true, loadWebp ignores a supplied webpPath and always renders a new animated WebP into
     * framePath.
     */
    private boolean forceExtract = false;
    private String sourcePath;
    private String webpPath;
    private String thumbPath;
    private String framePath;
    /**
     * Movie time used both for the rotated thumbnail and for the animated WebP. It is also
     * compared with the cover start time to decide whether an existing origin frame can be reused.
     */
    private float seekTime;

    public void setMusical(Musical musical) {
        this.musical = musical;
    }

    @Override
    public void onStart() {
        super.onStart();
        prepareSource();
    }

    private void prepareSource() {
        if (musical == null) {
            return;
        }

        // Private online long content always uses the local movie, even when a movie URL is set.
        // Every other private online musical uses the URL's path.
        if (musical.isPrivateOnline()) {
            if (musical.isLongContent()) {
                sourcePath = musical.getLocalMovieUrl();
            } else {
                sourcePath = new File(Uri.parse(musical.getMovieUrl()).getPath()).getAbsolutePath();
            }
        } else if (StringUtils2.isNotBlank(musical.getMovieUrl())) {
            sourcePath = new File(Uri.parse(musical.getMovieUrl()).getPath()).getAbsolutePath();
        } else {
            sourcePath = musical.getLocalMovieUrl();
        }
        // Must run before a job is queued, since it sets the thumbPath and framePath that the jobs
        // write into.
        clearOldFrames();
        if (BuildVersion.isWebpSupported()) {
            scheduleExtraction();
        } else {
            sendDelayed(0, null, 0);
        }
    }

    private void scheduleExtraction() {
        if (MusicalFactory.isQuestionMusical(musical)) {
            sendDelayed(1, null, 0);
        } else {
            sendDelayed(2, null, 500);
        }
    }

    private void extractCoverPreview() {
        extractFrameAt(0);
        postProgress(30);
        postSuccess(musical, 0);
    }

    private void extractWebp() {
        extractFrameAt(0);
        postProgress(25);
        loadWebp();
        postProgress(30);
        postSuccess(musical, 2);
    }

    private void extractPreview() {
        extractFrameAt(0);
        postProgress(35);
        // A second of 3 or more counts as a preview frame, so this frame goes to framePath and is
        // published as the WebP frame URL rather than the first frame.
        extractFrameAt(3);
        postProgress(40);
        postSuccess(musical, 1);
    }

    @Override
    public String getThreadName() {
        return "mus_frame_working_thread";
    }

    @Override
    public void handleWorkerMessage(WeakReference<BaseWorker> ref, Message msg) {
        FrameExtractor self = (FrameExtractor) ref.get();
        if (self == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                self.extractCoverPreview();
                break;
            case 1:
                self.extractPreview();
                break;
            case 2:
                self.extractWebp();
                break;
            default:
                break;
        }
    }

    private void extractFrameAt(double second) {
        if (!MediaFiles.fileExists(sourcePath)) {
            return;
        }

        // For a first frame, the rotated thumbnail from prepareRotation takes precedence. If its
        // file exists, it becomes both the local frame URL and the first-frame URL, and the origin
        // field is cleared.
        if (!isPreviewFrame(second)) {
            prepareRotation();
            if (MediaFiles.fileExists(musical.getLocalOriginFrameUrl())) {
                musical.setLocalFrameUrl(musical.getLocalOriginFrameUrl());
                Uri firstFrameUri = Uri.fromFile(new File(musical.getLocalOriginFrameUrl()));
                musical.setFirstFrameUrl(firstFrameUri.toString());
                musical.setLocalOriginFrameUrl("");
                return;
            }
        }

        // try to extract frames within 0.5 s
        for (double i = second; i < 0.5 + second; i = i + 0.1) {
            // The loop makes up to five passes, each 0.1 s later; for second 0 the offsets are 0,
            // 0.1, 0.2, 0.3 and 0.4. Each pass logs, tries FFmpeg and then MediaUtils.saveFrameAt,
            // and the loop stops at the first file that exists.
            EventLogger.logPageAction(-1, "preview_action_getfirstframe", String.valueOf(isPreviewFrame(second)));
            String catchFramePath = isPreviewFrame(second) ? framePath : thumbPath;
            // FFmpeg extract frame
            FfmpegEditor.grabFrame(sourcePath, catchFramePath, String.valueOf(i));
            if (MediaFiles.fileExists(catchFramePath)) {
                assignFrame(second);
                return;
            }
            // insurance way
            try {
                MediaUtils.saveFrameAt(sourcePath, catchFramePath, i);
                if (MediaFiles.fileExists(catchFramePath)) {
                    assignFrame(second);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareRotation() {
        // This is an exact float comparison. Reuse happens only when seekTime equals the cover
        // start time and that origin frame file still exists.
        if (seekTime == musical.getCoverStartTime()) {
            if (MediaFiles.fileExists(musical.getLocalOriginFrameUrl())) {
                return;
            }
        }
        Integer frameOrientation = musical.getOrientation();
        // A missing orientation is treated as 1, which rotationForOrientation maps to 0 degrees.
        int orientationInMeta = (frameOrientation != null) ? frameOrientation : 1;
        // rotate frame according to orientation in meta
        String rotatedVideoFramePath = VideoMediaUtils.createThumbnail(sourcePath, seekTime, rotationForOrientation(orientationInMeta));
        musical.setLocalOriginFrameUrl(rotatedVideoFramePath);
    }

    /**
     * Orientation codes 2, 3 and 4 map to 180, -90 and 90 degrees. Any other code, including 1,
     * gives 0.
     */
    private int rotationForOrientation(int inOrientation) {
        int outRotation = 0;
        switch (inOrientation) {
            case 2:
                outRotation = 180;
                break;
            case 3:
                outRotation = -90;
                break;
            case 4:
                outRotation = 90;
                break;
        }
        return outRotation;
    }

    private void assignFrame(double second) {
        // Uses the same 3 s boundary as isPreviewFrame, because earlier frames were written to
        // thumbPath and later ones to framePath.
        if (second < 3) {
            Uri thumbFileUri = Uri.fromFile(new File(thumbPath));
            musical.setFirstFrameUrl(thumbFileUri.toString());
        } else {
            Uri previewFileUri = Uri.fromFile(new File(framePath));
            musical.setWebPFrameUrl(previewFileUri.toString());
        }
    }

    private boolean isPreviewFrame(double second) {
        return second >= 3;
    }

    private void loadWebp() {
        try {
            // An existing supplied webpPath is reused by pointing framePath and both WebP fields
            // at it instead of rendering a new file.
            if (StringUtils2.isNotBlank(webpPath) && new File(webpPath).exists() && !forceExtract) {
                framePath = webpPath;
                musical.setLocalWebPFrameUrl(framePath);
                Uri previewFileUri = Uri.fromFile(new File(framePath));
                musical.setWebPFrameUrl(previewFileUri.toString());
            } else {
                EventLogger.logPageAction(-1, "preview_action_getwebpframe", null);
                extractWebpFrame(seekTime);
            }
        } catch (Exception e) {
            // Failures are only printed, so extractWebp still posts progress and success with
            // whatever URLs were set.
            e.printStackTrace();
        }
    }

    private void extractWebpFrame(float seekTime) {
        WebpAnimator.writeAnimatedWebp(sourcePath, framePath, seekTime);
        // The WebP URL is set only when the writer actually produced the file.
        if (MediaFiles.fileExists(framePath) && musical != null) {
            Uri previewFileUri = Uri.fromFile(new File(framePath));
            musical.setWebPFrameUrl(previewFileUri.toString());
        }
    }

    private void clearOldFrames() {
        if (MediaFiles.fileExists(musical.getLocalWebPFrameUrl())) {
            FileUtils.deleteQuietly(new File(musical.getLocalWebPFrameUrl()));
            musical.setLocalWebPFrameUrl(null);
        }
        if (MediaFiles.fileExists(musical.getLocalFrameUrl())) {
            FileUtils.deleteQuietly(new File(musical.getLocalFrameUrl()));
            musical.setLocalFrameUrl(null);
        }

        // One UUID names both the thumbnail and, for non-question musicals, the WebP file, for
        // example x.jpg and x.webp. Question musicals get a second UUID and a .jpg extension for
        // the frame path instead.
        String uuid1 = UUID.randomUUID().toString();
        File pictureFile = new File(StorageDirs.getMediaCacheDir(), uuid1 + ".jpg");
        if (!pictureFile.getParentFile().exists()) {
            pictureFile.getParentFile().mkdirs();
        }
        musical.setLocalFrameUrl(pictureFile.getAbsolutePath());

        if (musical.isQuestion()) {
            String uuid = UUID.randomUUID().toString();
            File questionFile = new File(pictureFile.getParentFile(), uuid + ".jpg");
            musical.setLocalWebPFrameUrl(questionFile.getAbsolutePath());
        } else {
            musical.setLocalWebPFrameUrl(new File(pictureFile.getParentFile(), uuid1 + ".webp").getAbsolutePath());
        }
        this.thumbPath = musical.getLocalFrameUrl();
        this.framePath = musical.getLocalWebPFrameUrl();
    }

    public void setWebpPath(String webpPath) {
        this.webpPath = webpPath;
    }

    public void setSeekTime(float seekTime) {
        this.seekTime = seekTime;
    }

    public void setForceExtract(boolean forceExtract) {
        this.forceExtract = forceExtract;
    }
}
