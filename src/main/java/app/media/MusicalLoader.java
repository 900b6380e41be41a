/*
 * Prepares a musical and opens the recorder with it. load finds the musical locally by track id or
 * musical id, or fetches and saves it from the server, and downloadMusical then enqueues its video
 * files. When the track download completes, saveTrack extracts the audio on an io thread through
 * extractTrack, sets the track's end to the video length and builds a new musical through
 * MusicalFactory. The LoadCallback hears start, progress and finish along the way; subclasses
 * override only extractTrack.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 下载Musical，然后进行录制
 */
public class MusicalLoader {

    private Context context;
    private Long trackId;
    private Long musicalId;
    private String source;
    /**
     * Boxed, so null means the built musical's duet-with-movie setting is left untouched.
     */
    private Boolean privacy;

    /**
     * A no-op default, so callbacks can be invoked without null checks before setListener is
     * called.
     */
    private LoadCallback listener = new LoadCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long downloaded, long total) {

        }


        @Override
        public void onFinish() {

        }
    };


    public MusicalLoader(Context context, Long musicalId, Long trackId, String source) {
        this.context = context;
        setSource(musicalId, trackId, source);
    }


    /**
     * Only stores the values; nothing loads until load is called.
     */
    public void setSource(Long musicalId, Long trackId, String source) {
        this.musicalId = musicalId;
        this.trackId = trackId;
        this.source = source;
    }


    public void setPrivacy(Boolean privacy) {
        this.privacy = privacy;
    }


    public void load() {
        // With neither id there is nothing to look up, and no callback fires.
        if (trackId == null && musicalId == null) {
            return;
        }

        // trackId takes priority. When trackId is set, the musical is found by track, and
        // musicalId is used only if that finds nothing and a server fetch follows.
        Musical musical = trackId == null ? DaoFactory.getFilterDao().findById(musicalId) :
                DaoFactory.getFilterDao().findByTrackId(trackId);
        if (musical != null) {
            downloadMusical(musical);
        } else if (musicalId != null) {
            // onStart fires here and again in downloadMusical, so a load that goes to the server
            // reports start twice.
            listener.onStart();
            BaseNavigateResult result = DiscoverNavigator.getSingleMusicalsResult();
            RetrofitApiClient.getInstance().create(APIService.class, result.getBaseUrl())
                    .getSingleMusical(result.getPath(), String.valueOf(musicalId))
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    MusResponse<MusicalVO> response = (MusResponse<MusicalVO>) o;
                    // A failed response ends loading and shows the server's error message in a
                    // dialog.
                    if (!response.isSuccess()) {
                        listener.onFinish();
                        new ConfirmDialogHelper()
                                .showText(context, response.getErrorMsg());
                    } else {
                        MusicalVO musicalVO = response.getResult();
                        Musical remote = Musical.fromMusicalVO(musicalVO);
                        Track mainTrack = Track.fromTrackBean(musicalVO.getTrack());
                        // The track is saved to the same store that extractTrack later searches
                        // for it.
                        if (mainTrack != null) {
                            DaoFactory.getEffectDao().save(mainTrack);
                        }
                        if (remote != null) {
                            DaoFactory.getFilterDao().save(remote);
                            downloadMusical(remote);
                        } else {
                            listener.onFinish();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // onFinish runs after the base error handling, so the caller's loading state
                    // ends on a network error too.
                    super.onError(e);
                    listener.onFinish();
                }
            });
        }
    }


    public void downloadMusical(final Musical musical) {
        listener.onStart();

        // Only a completed request of type 2 with a non-null file goes on to saveTrack, where
        // onFinish is called; one of type 2 without a file calls onFinish right away.
        VideoFileRequester.enqueueAll(musical, null, null, new DownloadRequest.Listener() {
            @Override
            public void onStart(DownloadRequest request) {
            }

            @Override
            public void onProgress(DownloadRequest request, long total, long downloaded) {
                listener.onProgress(downloaded, total);
            }

            @Override
            public void onComplete(DownloadResult result) {
                if (result.request.isTrackKind() && result.file != null) {
                    saveTrack(result, musical);
                } else if (result.request.isTrackKind()) {
                    listener.onFinish();
                }
            }
        });
    }

    private void saveTrack(final DownloadResult result, final Musical musical) {
        // Extraction does file work, so it runs on the io scheduler, and the result comes back on
        // the main thread for the UI steps.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Track track = extractTrack(result, musical);
                if (track != null) {
                    subscriber.onNext(track);
                } else {
                    // A null track is turned into an error, so onError ends loading.
                    subscriber.onError(new Exception(""));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object track) {
                // Loading is marked finished before the duration probe and the navigation below.
                listener.onFinish();

                // 取不到视频时长时默认60秒
                int videoDuration = 60000;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(musical.getLocalMovieUrl());
                    // Duration metadata is a string of milliseconds. A missing or non-numeric
                    // value throws, and the 60000 default is kept.
                    videoDuration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // release is wrapped on its own, so a failure there cannot stop the track
                    // setup that follows.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Track cTrack = (Track) track;
                // Example: a 15200 ms video sets audioEndMs to 15200, while an unreadable one sets
                // 60000.
                cTrack.setAudioEndMs(videoDuration);

                // The recorder opens only if the extracted audio file exists; otherwise loading
                // simply ends here.
                if (MediaFiles.fileExists(cTrack.getLocalSongURL())) {
                    // A blank source selects createDuetMusical; any other source selects the
                    // caption variant, which also receives the source.
                    Musical dMusical = StringUtils2.isBlank(source) ?
                            MusicalFactory.createDuetMusical(cTrack, musical, context) :
                            MusicalFactory.createDuetWithCaptionMusical(cTrack, musical, source, context);
                    if (privacy != null) {
                        dMusical.setDuetWithMovie(privacy);
                    }
                    // Opens the recorder with the new musical and the extracted track.
                    AppNavigator.openRecordPermitted(context, dMusical, cTrack);
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onFinish();
            }
        });
    }


    /**
     * 分离视频中的声音
     */
    protected Track extractTrack(DownloadResult result, Musical musical) {
        File videoFile = result.file;
        // Each call writes its audio to a new, randomly named file.
        File songFile = new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");
        Track fromTrack = null;
        try {
            Mp4Splitter.muxAudio(videoFile, songFile);

            // The track is matched by the musical's foreign track id and source, not by local id.
            // A missing match throws on the next line, and the method returns null.
            fromTrack = DaoFactory.getEffectDao().findByForeignTrackId(musical.getForeignTrackId(), musical.getTrackSource());
            fromTrack.setLocalSongURL(songFile.getAbsolutePath());
            // The downloaded video is used in place rather than copied.
            musical.setLocalMovieUrl(videoFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromTrack;
    }


    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a host that shows load progress. onStart can fire twice for one load, once
     * before a server fetch and once before the download.
     */
    public interface LoadCallback {

        public void onStart();

        public void onProgress(long length, long progress);

        public void onFinish();

    }
}
