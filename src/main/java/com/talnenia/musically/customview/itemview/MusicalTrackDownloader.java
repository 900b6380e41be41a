/*
 * Resolves a musical by id, from the feed cache or a network request, and downloads its media. It
 * then strips the audio from the downloaded video into a new .m4a file and opens recording with a
 * duet musical built from that audio. Control runs load(), then download(), whose completion
 * listener calls extractAudio(), which runs buildTrack() on an io thread and applyTrack() on the
 * main thread. Every stage reports to one replaceable DownloadCallback, and sourceName chooses
 * which factory builds the duet.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import app.media.SimpleSubscriber;
import app.media.MediaFiles;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.Mp4Splitter;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.VideoFileRequester;
import com.talnenia.musically.musservice.api.MusicalRequests;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalFactory;

import java.io.File;
import java.util.UUID;

import net.torberen.mus.dto.ResponseDTO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicalTrackDownloader {

    private String musicalId;
    private String sourceName;
    private Context context;

    /**
     * The default callback does nothing, so callers may skip setCallback; a callback set later
     * only receives events fired after the swap.
     */
    private DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long max, long progress) {

        }

        @Override
        public void onFailed() {

        }
    };


    /**
     * The context is kept for the error dialog, the musical factory and launching the recording
     * screen.
     */
    public MusicalTrackDownloader(Context context, String musicalId, String sourceName) {
        this.context = context;
        setSource(musicalId, sourceName);
    }

    public void setSource(String musicalId, String sourceName) {
        this.musicalId = musicalId;
        this.sourceName = sourceName;
    }

    /**
     * Returns without any callback when the id is blank; a non-numeric id such as "12a" makes
     * Long.valueOf throw a NumberFormatException.
     */
    public void load() {
        if (StringHelper.isBlank(musicalId)) {
            return;
        }

        // A cache hit skips the network; onStart is then fired only by download().
        Musical cacheMs = ServiceLocator.getFeedService().findByMusicalId(Long.valueOf(musicalId));
        if (cacheMs != null) {
            download(cacheMs);

        } else {
            // On a successful network load, onStart fires here and again inside download(), so
            // listeners see it twice on this path.
            callback.onStart();
            MusicalRequests.loadMusical(musicalId, new ResultCallback<ResponseDTO<Musical>>() {
                @Override
                public void onResult(ResponseDTO<Musical> resDto) {

                    // A failed response shows the server's error message in a dialog, while a
                    // success with no result fails without any message.
                    if (!resDto.isSuccess()) {
                        callback.onFailed();
                        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
                        alertDialogHelper.showMessage(context, resDto.getErrorMsg());
                    } else if (resDto.getResult() != null) {
                        Musical musical = resDto.getResult();
                        download(musical);

                    } else {
                        callback.onFailed();
                    }
                }

            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    callback.onFailed();
                }
            });
        }
    }

    public void download(final Musical musical) {
        callback.onStart();
        // Only completion of a track-kind request with a file moves on to audio extraction;
        // progress is forwarded to the callback as the listener reports it.
        VideoFileRequester.enqueueAll(musical, null, null, new DownloadRequest.Listener() {

                    @Override
                    public void onProgress(DownloadRequest task, long max, long progress) {
                        callback.onProgress(progress, max);
                    }

                    @Override
                    public void onStart(DownloadRequest task) {

                    }

                    @Override
                    public void onComplete(DownloadResult result) {
                        // Extraction starts only here, for a request of kind 2 that has a file; no
                        // callback fires otherwise.
                        if (result.request.isTrackKind()) {
                            if (result.file != null) {
                                extractAudio(result, musical);
                            }
                        }
                    }
                });
    }

    /**
     * 提取视频音频
     */
    private void extractAudio(final DownloadResult dresult, final Musical musical) {
        // buildTrack muxes files and queries a service, so it runs on Schedulers.io(); results are
        // observed on the main thread because applyTrack launches an activity.
        Observable.create(new Observable.OnSubscribe<Track>() {
            @Override
            public void call(Subscriber<? super Track> subscriber) {
                emitTrack(subscriber);
            }

            /**
             * 音频
             *
             * @param subscriber
             */
            public void emitTrack(Subscriber<? super Track> subscriber) {
                Track track = buildTrack(dresult, musical);
                // buildTrack returns null when muxing or the track lookup fails, and that becomes
                // onError, which reports onFailed.
                if (track != null) {
                    subscriber.onNext(track);
                } else {
                    subscriber.onError(new Exception(""));
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                applyTrack((Track) t);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailed();
            }

            /**
             * 音频
             *
             * @param track
             */
            public void applyTrack(Track track) {
                callback.onFailed();

                // The 60000 ms fallback stays when the metadata can't be read or parsed; a
                // reported duration of "45210" sets the audio end to 45210 ms.
                int duration = 60000;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // buildTrack has already pointed the local movie URL at the downloaded file.
                    mmr.setDataSource(musical.getLocalMovieURL());
                    String songDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Integer.valueOf(songDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Releasing in finally frees the retriever even when reading fails, and
                        // any error from release itself is only printed.
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                track.setAudioEndMs(duration);
                // Recording opens only if the extracted audio file exists; otherwise the flow ends
                // silently.
                if (MediaFiles.fileExists(track.getLocalSongURL())) {
                    // A blank sourceName builds a plain duet; any other value builds a tagged duet
                    // carrying that name.
                    Musical ms = StringHelper.isBlank(sourceName) ? MusicalFactory.createDuet(track, musical, context)
                            : MusicalFactory.createTagWithDuet(track, musical, sourceName, context);
                    ActivityLauncher.requestCameraAndRecord(context, ms, track);

                }
            }
        });
    }

    protected Track buildTrack(DownloadResult result, final Musical musical) {
        // A random UUID name keeps concurrent extractions in the shared work dir from overwriting
        // each other.
        File extractFile = new File(StorageDirs.getWorkDir(), UUID.randomUUID() + ".m4a");
        Track track = null;
        try {
            Mp4Splitter.muxAudio(result.file, extractFile);
            // If the lookup returns null, the next line throws a NullPointerException, which is
            // caught, so the method returns null.
            track = ServiceLocator.getFollowService().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
            track.setLocalSongURL(extractFile.getAbsolutePath());
            // This mutates the caller's musical, which applyTrack later reads for the duration.
            musical.setLocalMovieURL(result.file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    public void setCallback(DownloadCallback cb) {
        this.callback = cb;
    }

    public static interface DownloadCallback {
        public void onStart();

        public void onProgress(long max, long progress);

        public void onFailed();
    }
}
