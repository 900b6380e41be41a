/*
 * Mixes a track's local audio into a musical's movie on a background worker and reports progress
 * and the outcome through the BaseWorker reply messages. setup supplies the inputs. onStart queues
 * message 0 when the track's local song file exists, and otherwise posts success at once without
 * mixing. On the worker thread, mixAudioVideo tries FFmpegUtils.mergeAudioVideo first and falls
 * back to MediaCutter.trimAndMux when no output file appears or the merge throws. A separate
 * progress thread raises the reported percentage while the mix runs, and the success path stops it
 * and points the musical's movie URL at the new file.
 */
package app.media;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class AudioVideoMixer extends BaseWorker {

    private String audioPath;
    private Musical musical;
    private Track track;
    private int volume;
    private boolean muted;

    private HandlerThread progressThread;
    private Handler progressHandler;

    // Set current process progress
    private int progress = 35;

    /**
     * Must run before onStart, because onStart posts nothing at all when musical or track is still
     * null, and then no callback ever fires.
     */
    public void setup(String audioPath, Musical musical, Track track, int volume, boolean muted) {
        this.audioPath = audioPath;
        this.musical = musical;
        this.track = track;
        this.volume = volume;
        this.muted = muted;
    }

    @Override
    public String getThreadName() {
        return "mus_audio_video_mix_manager";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (musical == null || track == null) {
            return;
        }

        if (MediaFiles.fileExists(track.getLocalSongURL())) {
            sendDelayed(0, muted, 0);
        } else {
            // no local track to mix
            postSuccess(null, 0);
        }

    }

    @Override
    public void handleWorkerMessage(WeakReference<BaseWorker> ref, Message msg) {
        AudioVideoMixer self = (AudioVideoMixer) ref.get();
        if (self == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                self.mixAudioVideo();
                break;
            default:
                break;
        }
    }

    private void mixAudioVideo() {
        File movieFile;
        if (StringUtils2.isNotBlank(musical.getMovieUrl())) {
            movieFile = new File(Uri.parse(musical.getMovieUrl()).getPath());
        } else {
            movieFile = new File(musical.getLocalMovieUrl());
        }

        File outputFile = new File(StorageDirs.getMediaCacheDir(), UUID.randomUUID() + ".mp4");

        postProgress(35);
        startProgressThread();
        // The first tick fires after one second. Starting from the field's 35, the ticks post 37,
        // 39 and so on up to 79, which is twenty-two updates. The next tick reaches 81 and stops
        // rescheduling. The field is never reset, so a later mix on this instance starts from that
        // value.
        progressHandler.sendEmptyMessageDelayed(0, 1000);
        try {
            int ffmpegResult = FFmpegUtils.mergeAudioVideo(movieFile.getAbsolutePath(), audioPath, outputFile.getAbsolutePath(), track.getAudioStartMs(), volume, DeviceUtils.getPerformanceLevel());
            // A nonzero merge result is only logged. Whether the mix counts as done depends only
            // on whether the output file exists.
            reportMuxError(ffmpegResult);
            if (outputFile.exists()) {
                onMixSuccess(outputFile);
            } else {
                mixFiles(movieFile, outputFile);
            }
        } catch (Exception e) {
            mixFiles(movieFile, outputFile);
        } finally {
            // The source movie is deleted only when a mixed output file exists.
            if (outputFile.exists()) {
                FileUtils.deleteQuietly(movieFile);
            }
        }
    }

    /**
     * The ticks run on their own looper because the worker thread stays blocked inside the FFmpeg
     * call, where its own handler could not fire.
     */
    private void startProgressThread() {
        progressThread = new HandlerThread(getThreadName() + "_progress");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progress += 2;

                if (progress < 80) {
                    postProgress(progress);
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
    }

    private void reportMuxError(int ffmpegResult) {
        if (ffmpegResult != 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mix_audio_video_result", String.valueOf(ffmpegResult));
            EventLogger.logEventWithParams("EVENT_MUX_AUDIO_VIDEO_ERROR", map);
        }
    }


    private void onMixSuccess(File outputFile) {
        if (progressHandler != null) {
            // Pending ticks are cleared first so that a late tick cannot post a percentage after
            // the final 80.
            progressHandler.removeCallbacksAndMessages(null);
        }

        musical.setMovieUrl(Uri.fromFile(outputFile).toString());
        postProgress(80);

        postSuccess(null, 0);
        PostEventReporter.reportAudioVideoMix(true, "");
    }


    private void mixFiles(File movieFile, File outputFile) {
        // This is the value reported when trimAndMux throws before returning one.
        int ffmpegResult = 256;
        try {
            ffmpegResult = MediaCutter.trimAndMux(movieFile.getAbsolutePath(), audioPath, track.getAudioStartMs(), outputFile.getAbsolutePath());
            // A return counts as success only if the output file exists; otherwise error id 1 is reported.
            if (!outputFile.exists()) {
                throw new IllegalStateException("trimAndMux returned " + ffmpegResult);
            }
            onMixSuccess(outputFile);
        } catch (Exception e) {
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
            PostEventReporter.reportAudioVideoMix(false, ffmpegResult + " " + ThrowableCauses.getStackTraceString(e));
            postError(1, null, e.getMessage(), e);
        }
    }


    @Override
    public void release() {
        super.release();
        // super.release has already dropped the worker and main handlers. The progress ticks live
        // on their own thread, so they are cleared and that thread is quit here.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        HandlerThreadUtils.quitThread(progressThread);
        progressThread = null;
    }

}
