/*
 * Makes a filtered copy of a musical's local movie and points the musical's movie URL at that
 * copy. prepare must run first: it stores the filter type, the absolute source path and a new
 * output path under the video directory. removeMessages then either copies the file on the calling
 * thread (filter 0) or sends code 1, which handleMessage routes to quitThread to start the
 * exporter. transcodeListener reports progress and, on completion, deletes the previous output,
 * stores the new URL and posts state 1 with the musical.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.domain.Musical;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import app.media.StorageDirs;
import app.media.VideoExporterBuilder;
import app.media.VideoTranscoder;

public class MusVideoFilterManager extends MusBaseManager {

    /**
     * Absolute path of the musical's local movie, read by both the copy and the exporter.
     */
    private String sourcePath;

    private String outputPath;

    private Musical musical;

    /**
     * 0 selects the plain copy in removeMessages; any other value is passed to the exporter as its
     * quality.
     */
    private int filterType = 0;

    public MusVideoFilterManager(Context context) {
        super(context);
    }

    @Override
    public String getThreadName() {
        return "mus_video_filter_manager";
    }

    @Override
    public void handleMessage(WeakReference<MusBaseManager> wrf, Message msg) {
        MusVideoFilterManager videoFilterManager = (MusVideoFilterManager) wrf.get();
        if (videoFilterManager != null) {
            switch (msg.what) {
                case 1:
                    videoFilterManager.quitThread();
                    break;
            }
        }
    }

    /**
     * Each call picks a fresh random file name, so a new output never overwrites an earlier one.
     */
    public void prepare(int filterType, Musical musical) {
        this.filterType = filterType;
        this.musical = musical;
        this.sourcePath = new File(this.musical.getLocalMovieURL()).getAbsolutePath();
        this.outputPath = new File(StorageDirs.getVideoDir(), UUID.randomUUID() + ".mp4").getAbsolutePath();
    }

    public void removeMessages() {
        // The copy path runs synchronously on the caller's thread and never starts the exporter.
        if (filterType == 0) {
            // Runs before the URL is replaced, so a previous filtered output is removed;
            // deleteOldMovie spares the local source.
            deleteOldMovie();
            try {
                FileUtils.copyFile(new File(sourcePath), new File(outputPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            musical.setMovieURL(Uri.fromFile(new File(outputPath)).toString());
            postState(null, -10086);
        } else {
            // Code 1 matches the only case in handleMessage, which starts the exporter through
            // quitThread.
            postDelayedMessage(1, null, 0);
        }
    }

    private void quitThread() {
        try {
            new VideoExporterBuilder()
                    .enableFastStart()
                    .setInputPath(sourcePath)
                    .setOutputPath(outputPath)
                    .setListener(transcodeListener)
                    .setQuality(filterType)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private VideoTranscoder.TranscodeListener transcodeListener = new VideoTranscoder.TranscodeListener() {
        @Override
        public void onStart(VideoTranscoder transcoder) {

        }

        @Override
        public void onProgress(VideoTranscoder transcoder, long processed, long total) {
            // Transcoding fills 0–40 of the overall progress: 50 of 100 processed gives 20. If
            // total is 0, the double division gives Infinity (cast to Integer.MAX_VALUE), or NaN
            // (cast to 0) when processed is also 0.
            postProgress((int) ((processed * 40.0) / total));
        }

        @Override
        public void onComplete(VideoTranscoder transcoder) {
            deleteOldMovie();
            // The URL comes from the transcoder's own output path, and state code 1 carries the
            // musical, whereas the copy path posts null with -10086.
            String movieUrl = Uri.fromFile(new File(transcoder.getOutputPath())).toString();
            musical.setMovieURL(movieUrl);
            postState(musical, 1);
        }

        @Override
        public void onError(VideoTranscoder transcoder, Exception e) {
            e.printStackTrace();
            postError(0, null, e.getMessage(), e);
        }
    };

    private void deleteOldMovie() {
        if (musical != null && StringHelper.isNotBlank(musical.getMovieURL())) {
            File file = new File(Uri.parse(musical.getMovieURL()).getPath());
            // The local source file is kept, so the original recording survives repeated
            // filtering; a missing file is skipped.
            if (file.exists() && !musical.getLocalMovieURL().equals(file.getAbsolutePath())) {
                FileUtils.deleteQuietly(file);
            }
        }
    }
}
