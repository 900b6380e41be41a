/*
 * Runs an audio-into-video mix on a dedicated handler thread and reports back through the base
 * class's listener callbacks. startMix checks the inputs, stores them in fields and posts message
 * 0. handleMessage then runs mixAudioAndVideo on the worker thread, which reads those fields.
 * Progress is 35 before mixing and 40 on success, followed by state (null, 0). A failed fallback
 * ends in error code 1. The musical is changed in place, and its movie URL is switched to the new
 * file.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import app.media.DeviceUtils;
import app.media.MediaCutter;
import app.media.MediaFiles;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Replaces a musical's movie with a copy carrying the given audio. FFmpeg is tried first, with
 * MediaCutter muxing as the fallback.
 */
public class MusAudioVideoMixManager extends MusBaseManager {

    /**
     * Set by startMix and read later on the worker thread; a second startMix before the first mix
     * runs overwrites them.
     */
    private Musical musical;
    private Track track;
    private int audioVolume;
    private String audioPath;


    public MusAudioVideoMixManager(Context context) {
        super(context);
    }

    @Override
    public String getThreadName() {
        return "mus_audio_video_mix_manager";
    }

    public void startMix(String auPath, Musical musical, Track track, int audioVolume) {
        if (musical == null || track == null) return;
        // The existence check is on the track's local song, not on auPath. A missing song still
        // reports state (null, 0), the same signal a finished mix sends.
        if (!MediaFiles.fileExists(track.getLocalSongURL())) {
            postState(null, 0);
            return;
        }
        this.audioPath = auPath;
        this.musical = musical;
        this.track = track;
        this.audioVolume = audioVolume;
        // No delay: the mix starts as soon as the worker looper picks up message 0.
        postDelayedMessage(0, null, 0);
    }

    @Override
    public void handleMessage(WeakReference<MusBaseManager> managerRef, Message msg) {
        MusAudioVideoMixManager manager = (MusAudioVideoMixManager)managerRef.get();
        if (manager == null) return;
        switch (msg.what) {
            case 0:
                manager.mixAudioAndVideo();
                break;
        }
    }

    private void mixAudioAndVideo() {
        File mMusInputFile;
        // Private-online musicals, and musicals with a blank movie URL, read the local movie file;
        // others take the path part of the movie URI.
        if (musical.isPrivateOnline() || !StringHelper.isNotBlank(musical.getMovieURL())) {
            mMusInputFile = new File(musical.getLocalMovieURL());
        } else {
            mMusInputFile = new File(Uri.parse(musical.getMovieURL()).getPath());
        }
        File mMusOutputFile = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + ".mp4");
        postProgress(35);
        // Captured before mixing and used only in the damaged-reason text.
        boolean isExit = mMusInputFile.exists();
        try {
            try {
                FFmpegUtils.mergeAudioVideo(mMusInputFile.getAbsolutePath(), audioPath, mMusOutputFile.getAbsolutePath(), track.getAudioStartMs(), audioVolume, DeviceUtils.getPerformanceLevel());
                if (mMusOutputFile.exists()) {
                    musical.setMovieURL(Uri.fromFile(mMusOutputFile).toString());
                    // A damaged reason is written only if the video is missing and none was
                    // recorded earlier, so the first recorded reason is kept.
                    if (musical.isVideoMissing() && StringHelper.isBlank(musical.getVideoDamagedReason())) {
                        musical.setVideoDamagedReason("mMusAudioVideoMixManager muxVideoAndVideo and input exit is " + isExit);
                    }
                    postProgress(40);
                    postState(null, 0);
                } else {
                    // FFmpeg returned without throwing but wrote no file, so MediaCutter is tried
                    // on the same paths.
                    try {
                        MediaCutter.trimAndMux(mMusInputFile.getAbsolutePath(), audioPath, track.getAudioStartMs(), mMusOutputFile.getAbsolutePath());
                        musical.setMovieURL(Uri.fromFile(mMusOutputFile).toString());
                        if (musical.isVideoMissing() && StringHelper.isBlank(musical.getVideoDamagedReason())) {
                            musical.setVideoDamagedReason("mMusAudioVideoMixManager MuxingAv.mux and input exit is " + isExit);
                        }
                        postProgress(40);
                        postState(null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postError(1, null, e.getMessage(), e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Same fallback as the no-output case, here because FFmpeg threw; the return below
                // still runs the finally block.
                try {
                    MediaCutter.trimAndMux(mMusInputFile.getAbsolutePath(), audioPath, track.getAudioStartMs(), mMusOutputFile.getAbsolutePath());
                    musical.setMovieURL(Uri.fromFile(mMusOutputFile).toString());
                    if (musical.isVideoMissing() && StringHelper.isBlank(musical.getVideoDamagedReason())) {
                        musical.setVideoDamagedReason("mMusAudioVideoMixManager MuxingAv.mux and input exit is " + isExit);
                    }
                    postProgress(40);
                    postState(null, 0);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    postError(1, null, ex.getMessage(), ex);
                }
            }
        } finally {
            // The input movie is deleted only once the musical points at the new output.
            if (Uri.fromFile(mMusOutputFile).toString().equals(musical.getMovieURL())) {
                FileUtils.deleteQuietly(mMusInputFile);
            }
        }
    }
}
