/*
 * Exports a musical with its track through a chain of workers and reports to a TrackListener on
 * the main thread. saveTrack first asks ArtistBlacklist about the track; a ban ends the run with
 * onSaveFinished and a dialog. Otherwise VideoFilterTask, FrameExtractor and AudioVideoMixer run
 * in that order: each starts the next stage from its onFailure callback, onError ends the run with
 * onSaveFinished, and onSuccess does nothing. setParams should come before saveTrack, because the
 * workers read the copied path, title, mode, volume and quality, which are null and zero until
 * then.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;

public class LocalMusicSaver {

    private Context context;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread a
     * worker reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TrackListener listener;
    /**
     * Filled by setParams; isEnabled from ExportParams is never read here.
     */
    private float volume;
    private int quality;
    private int mode;
    private String title;
    private String filePath;

    public LocalMusicSaver(Context context, TrackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setParams(ExportParams params) {
        this.filePath = params.getFilePath();
        this.title = params.getTitle();
        this.mode = params.getMode();
        this.volume = params.getVolume();
        this.quality = params.getQuality();
    }

    public void saveTrack(Musical musical, Track updateTrack) {
        confirmAndSave(musical, updateTrack);
    }

    private void confirmAndSave(final Musical musical, final Track track) {
        ArtistBlacklist blacklist = new ArtistBlacklist();
        blacklist.setListener(new ArtistBlacklist.BlacklistListener() {
            @Override
            public void onResult(boolean banned) {
                // On a ban no worker is created; the listener gets onSaveFinished and a failure
                // event is reported.
                if (banned) {
                    notifyFinished(musical);
                    ArtistBlacklist.showBannedDialog(context, false);
                } else {
                    saveMp3(musical, track);
                }
            }
        });
        blacklist.setTrack(track);
        blacklist.filter(true);
    }

    private void saveMp3(final Musical musical, final Track track) {
        final VideoFilterTask task = new VideoFilterTask();
        task.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object data, int type) {
                // ignore
            }

            @Override
            public void onStatus(int status) {
                // Stage codes sent as message: 0 for this filter task, 2 for frame extraction and
                // 1 for mixing.
                notifyProgress(0, status);
            }

            @Override
            public void onFailure(Object data, int type) {
                // The next stage starts first; this task is released only later by
                // scheduleCleanup.
                saveVideo(musical, track);
                scheduleCleanup(task);
            }

            @Override
            public void onError(int error, MusResponse response, String errorMsg, Exception e) {
                notifyFinished(musical);
                scheduleCleanup(task);
            }
        });
        task.configure(mode, musical);
        task.onStart();
    }

    private void saveVideo(final Musical musical, final Track track) {
        final FrameExtractor extractor = new FrameExtractor();
        extractor.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object data, int type) {
                // ignore
            }

            @Override
            public void onStatus(int status) {
                notifyProgress(2, status);
            }

            @Override
            public void onFailure(Object data, int type) {
                // A type of 1 from the extractor becomes hasFilter for the mixer; any other type
                // passes false.
                saveFile(musical, track, type == 1);
                scheduleCleanup(extractor);
            }

            @Override
            public void onError(int error, MusResponse response, String errorMsg, Exception e) {
                notifyFinished(musical);
                scheduleCleanup(extractor);
            }
        });
        extractor.setWebpPath(title);
        extractor.setSeekTime(volume);
        // Any nonzero mode forces extraction, e.g. mode 2 gives true and mode 0 gives false.
        extractor.setForceExtract(mode != 0);
        extractor.setMusical(musical);
        extractor.onStart();
    }

    private void saveFile(final Musical musical, final Track track, boolean hasFilter) {
        final AudioVideoMixer mixer = new AudioVideoMixer();
        mixer.setCallback(new ResponseListener() {
            @Override
            public void onSuccess(Object data, int type) {
                // ignore
            }

            @Override
            public void onStatus(int status) {
                notifyProgress(1, status);
            }

            @Override
            public void onFailure(Object data, int type) {
                // Mixer onFailure is the only path that reaches onTrackSaved and a success event.
                notifySaved(musical, track);
                scheduleCleanup(mixer);
            }

            @Override
            public void onError(int error, MusResponse response, String errorMsg, Exception e) {
                notifyFinished(musical);
                scheduleCleanup(mixer);
            }
        });
        // The flag is true when the extractor reported type 1 or the musical is a mash-up; e.g.
        // type 0 with a mash-up still passes true.
        mixer.setup(filePath, musical, track, quality, hasFilter || MusicalFactory.isMashUpMusical(musical));
        mixer.onStart();
    }

    /**
     * Releases the worker 60000 ms, one minute, after its callback through
     * BackgroundTask.postDelayed rather than within the callback itself; the closure keeps the
     * worker reachable until then.
     */
    private void scheduleCleanup(final BaseWorker worker) {
        BackgroundTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                worker.release();
            }
        }, 60000L);
    }

    /**
     * message is the stage code; finished is always false here, since the end of a run is
     * signalled by onTrackSaved or onSaveFinished instead.
     */
    private void notifyProgress(final int message, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSaveProgress(message, progress, false);
                }
            }
        });
    }

    private void notifyFinished(final Musical musical) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSaveFinished();
                }
            }
        });
        // A null musical still notifies the listener but skips the failure event.
        if (musical != null) {
            reportSaveResult(musical.getLocalMovieUrl(), false);
        }
    }

    private void notifySaved(final Musical musical, final Track track) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTrackSaved(musical, track);
                }
            }
        });
        if (musical != null) {
            reportSaveResult(musical.getLocalMovieUrl(), true);
        }
    }

    /**
     * The work is handed to BackgroundTask.execute. Nothing is sent for a blank path or a missing
     * file; otherwise the event carries status 1 or 0, the file size in bytes and the duration
     * from MediaUtils.
     */
    private void reportSaveResult(final String path, final boolean success) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils2.isBlank(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        MusicallyApplication.getInstance().getPageStackTracker()
                                .newUserEvent("SYS_RESPONSE", (Object) "SAVE_PRIVATE_SUCCESS")
                                .putData("status", success ? "1" : "0")
                                .putData("total_size", Long.valueOf(file.length()))
                                .putData("time_duration", Integer.valueOf(MediaUtils.getDuration(path)))
                                .send();
                    }
                }
            }
        });
    }
}
