/*
 * Produces preview images for a musical on a worker thread: a still first frame, plus either an
 * animated WebP or, for question musicals, a second still taken at 3 s. prepare picks the source
 * video, deletes old frame files and assigns fresh random paths. It then posts one message: 0 when
 * WebP is unsupported, 1 for question musicals, otherwise 2 after 500 ms. Each finish step writes
 * frames, sets URLs on the musical, posts progress and ends with state cmd 0, 1 or 2 matching the
 * message. setCachedWebP must run before message 2 is handled to take effect.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import app.media.BuildVersion;
import app.media.EventLogger;
import app.media.FfmpegEditor;
import app.media.MediaFiles;
import app.media.MediaUtils;
import app.media.MusicalFactory;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musmedia.ffmpeg.WebpAnimator;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class MusFrameWorkingManager extends MusBaseManager {

    private Musical musical;
    private String videoPath;
    private String framePath;
    private String webPFramePath;
    private String cachedWebPPath;

    public MusFrameWorkingManager(Context context) {
        super(context);
    }

    public void prepare(Musical musical) {
        this.musical = musical;
        // Private-online musicals use the local movie only for long content. Other musicals use it
        // only when the movie URL is blank, and otherwise take the URI's path.
        if (musical.isPrivateOnline()) {
                if (musical.isLongContent()) {
                    videoPath = this.musical.getLocalMovieURL();
                } else{
                    videoPath = new File(Uri.parse(this.musical.getMovieURL()).getPath()).getAbsolutePath();
                }
        } else {
            if(StringHelper.isNotBlank(this.musical.getMovieURL())){
                videoPath = new File(Uri.parse(this.musical.getMovieURL()).getPath()).getAbsolutePath();
            } else {
                videoPath = this.musical.getLocalMovieURL();
            }
        }
        // Must run before any message is posted, because the finish steps write to the framePath
        // and webPFramePath set here.
        prepareFrameFiles();

        if (BuildVersion.isWebpSupported()) {
            startFrameWorking();
        } else {
            postDelayedMessage(0, null, 0);
        }
    }

    private void startFrameWorking() {
        // Question musicals are handled at once; others wait 500 ms before the WebP step.
        if (MusicalFactory.isQuestionMusical(musical)) {
            postDelayedMessage(1, null, 0);
        }else {
            postDelayedMessage(2, null, 500);
        }
    }

    private void finishFirstFrame() {
        extractFrames(0);
        postProgress(50);
        postState(musical, 0);
    }

    private void finishWebPFrame() {
        extractFrames(0);
        postProgress(40);
        extractWebP();
        postProgress(50);
        postState(musical, 2);
    }

    private void finishCoverFrame() {
        extractFrames(0);
        postProgress(40);
        // Start 3 routes the grab into webPFramePath and sets the WebP frame URL on success,
        // trying offsets 3.0 to 3.4 s for the cover still.
        extractFrames(3);
        postProgress(50);
        postState(musical, 1);
    }

    @Override
    public String getThreadName() {
        return "mus_frame_working_thread";
    }

    @Override
    public void handleMessage(WeakReference<MusBaseManager> managerRef, Message msg) {
        MusFrameWorkingManager manager = (MusFrameWorkingManager)managerRef.get();
        if (manager == null) return;
        switch (msg.what) {
            case 0:
                manager.finishFirstFrame();
                break;
            case 1:
                manager.finishCoverFrame();
                break;
            case 2:
                manager.finishWebPFrame();
                break;
        }
    }

    /**
     * Tries up to five offsets 0.1 s apart (0 to 0.4 for start 0). Each offset tries the FFmpeg
     * command first, then MediaUtils. It stops at the first offset that produces the file, and
     * returns silently if none does.
     */
    private void extractFrames(double start){
        if (MediaFiles.fileExists(videoPath)) {
            for(double index = start; index < 0.5 + start; index += 0.1){
                EventLogger.logPageAction(-1, "preview_action_getfirstframe", String.valueOf(isLongFrame(start)));
                // Starts of 3 s or more write to webPFramePath and earlier ones to framePath; the
                // choice depends on start, not on index.
                String filePath = isLongFrame(start) ? webPFramePath : framePath;
                FfmpegEditor.grabFrame(videoPath, filePath, String.valueOf(index));
                if(MediaFiles.fileExists(filePath)){
                    // The URL is set only once the file exists, so a failed extraction leaves the
                    // musical's frame URL unchanged.
                    setFrameUrl(start);
                    return;
                }

                try {
                    MediaUtils.saveFrameAt(videoPath, filePath, index);
                    if(MediaFiles.fileExists(filePath)){
                        setFrameUrl(start);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setFrameUrl(double seconds){
        // Same 3-second split as isLongFrame: a start of 0 sets the first-frame URL and a start of
        // 3 sets the WebP frame URL.
        if(seconds < 3) {
            String firstFrameURL = Uri.fromFile(new File(framePath)).toString();
            musical.setFirstFrameURL(firstFrameURL);
        } else {
            String webPFrameURL = Uri.fromFile(new File(webPFramePath)).toString();
            musical.setWebPFrameURL(webPFrameURL);
        }
    }

    private void extractWebP() {
        try {
            // A cached WebP that still exists replaces the freshly assigned path, so nothing is
            // generated and the new .webp path from prepareFrameFiles is dropped.
            if (StringHelper.isNotBlank(cachedWebPPath)
                    && new File(cachedWebPPath).exists()) {
                webPFramePath = cachedWebPPath;
                musical.setLocalWebPFrameURL(cachedWebPPath);
                String webPFrameURL = Uri.fromFile(new File(webPFramePath)).toString();
                musical.setWebPFrameURL(webPFrameURL);
            } else {
                EventLogger.logPageAction(-1, "preview_action_getwebpframe", null);
                // Generation failures are swallowed by the catch below; the URL is set only if the
                // output file appears.
                WebpAnimator.createAnimatedWebp(videoPath, webPFramePath);
                if (MediaFiles.fileExists(webPFramePath) && musical != null) {
                    String webPFrameURL = Uri.fromFile(new File(webPFramePath)).toString();
                    musical.setWebPFrameURL(webPFrameURL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareFrameFiles() {
        // Old frame files are deleted and their local URLs cleared, so running prepare again
        // leaves no stale images behind.
        if (MediaFiles.fileExists(musical.getLocalWebPFrameURL())) {
            FileUtils.deleteQuietly(new File(musical.getLocalWebPFrameURL()));
            musical.setLocalWebPFrameURL(null);
        }
        if (MediaFiles.fileExists(musical.getLocalFrameURL())) {
            FileUtils.deleteQuietly(new File(musical.getLocalFrameURL()));
            musical.setLocalFrameUrl(null);
        }
        // One UUID names both files in the media directory, such as X.jpg and X.webp (or
        // X_cover.jpg), and the directory is created if missing.
        String uuid = UUID.randomUUID().toString();
        File mFirstFrameFile = new File(StorageDirs.getMediaDir(), uuid + ".jpg");
        if (!mFirstFrameFile.getParentFile().exists()) mFirstFrameFile.getParentFile().mkdirs();
        musical.setLocalFrameUrl(mFirstFrameFile.getAbsolutePath());
        // Question musicals get a separate .jpg name here, so the cover frame is kept apart from
        // the first frame.
        if (musical.isQuestion()) {
            musical.setLocalWebPFrameURL(new File(mFirstFrameFile.getParentFile(), uuid + "_cover.jpg").getAbsolutePath());
        } else {
            musical.setLocalWebPFrameURL(new File(mFirstFrameFile.getParentFile(), uuid + ".webp").getAbsolutePath());
        }
        // Read back from the musical so the fields and the musical's local URLs agree at this
        // point.
        framePath = musical.getLocalFrameURL();
        webPFramePath = musical.getLocalWebPFrameURL();
    }

    private boolean isLongFrame(double seconds){
        return seconds >= 3;
    }

    public void setCachedWebP(String cachedPath) {
        cachedWebPPath = cachedPath;
    }
}
