/*
 * Drives the preview screen shown before a musical is published. initFromIntent reads the musical
 * and tracks from the intent, works on a clone of the musical, and sets up the media play manager.
 * start subscribes to cover choices from the event bus, and stop releases the player, the audio
 * mixer and the first-frame bitmap, then detaches the view. In between, the presenter switches
 * songs, trims audio in a waveform panel, mixes audio and applies video filters. It then hands the
 * musical, currentTrack and cover data to the publish screen, or hands the source data back when
 * reshooting.
 */
package app.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.musmanager.MusAudioMixManager;
import com.talnenia.musically.utils.musmanager.MusPreviewMediaPlayManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PreviewPresenter implements MusicCardView.CardPresenter {
    MusicCardView.CardView view;
    /**
     * effectName and volume hold the cover image URL and the cover start time, set by setEffect
     * and by EffectEvent, and navigateToPost passes them on.
     */
    private String effectName = null;
    private Musical musical;
    /**
     * The musical as received; reshoot and share pass it on, while all edits go to the clone in
     * musical.
     */
    private Musical sourceMusical;
    private Track track;
    private Bitmap firstFrame;
    private CompositeSubscription subscriptions;
    private MusAudioMixManager audioMixManager;
    private float volume;
    private boolean fromEdit = false;
    private boolean fromStory = false;
    private boolean fromShoot = false;
    /**
     * True only when the intent's track exists and reports isFromTrackDetail; computed once in
     * initFromIntent.
     */
    private boolean trackReady;
    /**
     * Replacement track for moment and mash-up musicals, set by changeSong. When non-null it takes
     * precedence over track in the trim panel.
     */
    private Track cutTrack;
    private WaveformPresenter cutManager;//音乐裁剪器
    /**
     * Track last shown and sent to the player; navigateToPost publishes this track, not track.
     */
    private Track currentTrack;
    private MusPreviewMediaPlayManager mediaPlayManager;
    private Track originalTrack;
    /**
     * Set from the duration the media manager reports, then passed to track timing, the trim panel
     * and the publish screen.
     */
    private int startPosition = 0;
    private String firstFramePath;
    /**
     * Callbacks from the audio mixer. onFailure acts only on tag 2: it closes the mix panel and,
     * when data is a Track, adopts it as currentTrack and shows it, then hands currentTrack to the
     * player. Other tags are ignored. onError closes the panel and resumes playback.
     */
    private ResponseListener mixListener = new ResponseListener() {
        @Override
        public void onSuccess(Object data, int tag) {
            view.hideLoading();
            pauseMedia();
        }

        @Override
        public void onStatus(int status) {
            PreviewHelper.showViewForPostType(view.getLoadingView(), status);
            view.getLoadingView().postInvalidate();
        }

        @Override
        public void onFailure(Object data, int tag) {
            switch (tag) {
            case 2:
                audioMixManager.dismissMixFragment();
                view.showError();
                view.showLoading();
                if (data != null) {
                    currentTrack = (Track) data;
                    view.showMusical(musical, (Track) data);
                }
                if (mediaPlayManager != null) {
                    mediaPlayManager.changeTrack(currentTrack);
                }
                break;
            }
        }

        @Override
        public void onError(int tag, MusResponse mRes, String errorMsg, Exception exception) {
            audioMixManager.dismissMixFragment();
            view.showError();
            resumeMedia();
        }
    };

    public PreviewPresenter(MusicCardView.CardView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Creates mediaPlayManager last, after currentTrack is assigned. Until then the media methods
     * do nothing, because each checks the manager for null. The first-frame decode is started
     * first and runs asynchronously.
     */
    public void initFromIntent(Intent intent) {
        loadFirstFrame(intent);
        sourceMusical = intent.getParcelableExtra("KEY_MUSICAL");
        musical = Musical.cloneMusical(sourceMusical);

        if (musical != null && TextUtils.isEmpty(musical.getVideoFilters())) {
            // An empty filter string is replaced with "none", so the clone carries an explicit
            // filter name.
            musical.setVideoFilters("none");
        }

        if (musical != null) {
            setEffect(musical.getCoverStartTime(), musical.getLocalWebPFrameUrl());
        }

        originalTrack = (Track) intent.getSerializableExtra("original_track");
        track = (Track) intent.getSerializableExtra("KEY_TRACK");
        fromEdit = intent.getBooleanExtra("KEY_FROM_EDIT", false);
        fromStory = intent.getBooleanExtra("KEY_FROM_STORY", false);
        fromShoot = intent.getBooleanExtra("from_shoot", false);
        fromSource = intent.getStringExtra("from");
        PreviewHelper.cacheTrackAudio(track);

        PreviewHelper.initTrackTiming(track, musical, 0);
        trackReady = isTrackAvailable();
        ShareConfig.clearMentions();

        // Time since ShareTiming.lastTime was stamped: a stamp 1200 ms ago gives 1200, and an
        // unset stamp of 0 gives 0. The stamp is then reset so a later preview does not reuse it.
        long duration = 0l;
        if (ShareTiming.lastTime != 0l) {
            duration = System.currentTimeMillis() - ShareTiming.lastTime;
        }
        ShareTiming.lastTime = 0l;
        if (musical != null) {
            new SSystemEvent("SYS_RESPONSE", "JUMP_TO_PREVIEW")
                    .putData("duration", duration)
                    .putData("video_type", musical.getDisplayMusicalType()).send();
        }
        view.showDetail(musical, track);
        currentTrack = track;
        view.showMusical(musical, track);
        initMediaManager();
    }

    private String fromSource;

    public void setEffect(float volume, String effect) {
        effectName = effect;
        this.volume = volume;
    }

    /**
     * The mixer is created once and keeps mixListener. Tracks and the cover view are rebound on
     * every call, so a song changed in between is picked up.
     */
    public void startAudioMix() {
        if (audioMixManager == null) {
            audioMixManager = new MusAudioMixManager(view.getActivity());
            audioMixManager.setCallback(mixListener);
        }
        audioMixManager.bindTracks(cutTrack, track, view.getCoverView());
        audioMixManager.attachMixFragment(R.id.empty_div);
    }

    public boolean isFromEdit() {
        return fromEdit;
    }

    public boolean isTrackReady() {
        return trackReady;
    }

    public boolean isFromShoot() {
        return fromShoot;
    }

    public String getFromSource() {
        return fromSource;
    }

    public Musical getMusical() {
        return musical;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * Releases the player before leaving, then hands the untouched source musical and the original
     * track back.
     */
    public void reshoot() {
        releaseMedia();
        EventLogger.logPageAction(view.getState(), "preview_action_reshoot", null);
        PreviewHelper.finishWithTrack(view.getActivity(), sourceMusical, originalTrack);
    }

    public void share() {
        PreviewHelper.resetAndFinish(view.getActivity(), sourceMusical, originalTrack);
    }

    public void resumeSession() {
        changeSong();
        resumeMedia();
    }

    public void onPause() {
        pauseMedia();
    }

    /**
     * Opens the trim panel for cutTrack if set, otherwise track, over a window of end minus start;
     * audio start 2000 and end 17000 give 15000. The panel presenter is built once but gets the
     * current track and a fresh trim listener on each call.
     */
    public void showCutMusical() {

        if (cutManager == null) {
            Track waveTrack = cutTrack != null ? cutTrack : track;
            cutManager = new WaveformPresenter(view.getActivity(), waveTrack, waveTrack.getAudioEndMs() - waveTrack.getAudioStartMs());
        }
        cutManager.setContainerId(R.id.empty_div);

        Track ct = cutTrack != null ? cutTrack : track;
        cutManager.updateTrack(ct, ct.getAudioEndMs() - ct.getAudioStartMs());

        cutManager.setTrimListener(new WaveformPresenter.TrimListener() {
            @Override
            public void onBeforeTrim() {
                EventLogger.logPageAction(view.getState(), "preivew_init_cutMusicalManager", null);
                view.hideLoading();
                pauseMedia();
            }

            @Override
            public void onTrimmed(Track newTrack) {
                view.showError();
                updateMediaTrack(newTrack);//选择音乐更新
                cutManager.removeWaveform();
                resumeMedia();
                currentTrack = newTrack;
                view.showMusical(getMusical(), newTrack);
            }
        });

        cutManager.showWaveform(view.getCoverView(), true, startPosition);
    }

    /**
     * Returns true when it closed an open trim panel and false when none was shown.
     */
    public boolean dismissCutPanel() {
        if (cutManager != null && cutManager.hasWaveform()) {
            cutManager.removeWaveform();
            view.showError();
            resumeMedia();
            return true;
        }
        return false;
    }

    /**
     * True once the manager exists and either has no MediaPlayer or its position is at least 100;
     * a position of 60 gives false.
     */
    public boolean isPlaybackStarted() {
        return mediaPlayManager != null
                && (mediaPlayManager.getMediaPlayer() == null || mediaPlayManager.getMediaPlayer().getCurrentPosition() >= 100);
    }

    public boolean dismissAudioMix() {
        if (audioMixManager != null && audioMixManager.isMixFragmentShown()) {
            audioMixManager.dismissMixFragment();
            view.showError();
            resumeMedia();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a media manager, the publish screen gets an empty data path and a position of 0.
     */
    public void navigateToPost() {
        AppNavigator.openPublish(view.getActivity(),
                musical,
                currentTrack,
                mediaPlayManager != null ? mediaPlayManager.getDataPath() : "",
                effectName,
                volume,
                startPosition,
                mediaPlayManager != null ? mediaPlayManager.getPosition() : 0,
                fromEdit,
                fromStory);
    }

    private boolean isTrackAvailable() {
        return track != null && track.isFromTrackDetail();
    }

    /**
     * Decodes the first-frame file on the io scheduler and delivers it on the main thread. If the
     * view is gone by then, the bitmap is recycled. Otherwise it is kept so stop can recycle it,
     * and it is set as the cover only while playback position is below 100. A missing file skips
     * the decode, and decode errors are ignored.
     */
    private void loadFirstFrame(Intent intent) {
        firstFramePath = intent.getStringExtra("first_frame");
        if (MediaFiles.fileExists(firstFramePath)) {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    subscriber.onNext(BitmapFactory.decodeFile(firstFramePath));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            if (view == null) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            firstFrame = bitmap;
                            if (mediaPlayManager == null
                                    || mediaPlayManager.getMediaPlayer() == null
                                    || mediaPlayManager.getMediaPlayer().getCurrentPosition() < 100) {
                                view.setCover(bitmap);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //ignore
                        }
                    });
        }
    }

    /**
     * The duration listener stores the reported duration as startPosition and reruns track timing
     * with it, replacing the 0 used in initFromIntent. setup's last argument is false for long
     * videos and stories, and true otherwise, including when musical is null.
     */
    private void initMediaManager() {
        mediaPlayManager = new MusPreviewMediaPlayManager(view.getActivity());
        mediaPlayManager.setDurationListener(new MusPreviewMediaPlayManager.DurationListener() {
            @Override
            public void onDuration(int duration) {
                if (view != null) {
                    view.refresh();
                }
                startPosition = duration;
                PreviewHelper.initTrackTiming(getTrack(), getMusical(), startPosition);
            }
        });
        EventLogger.logPageAction(view.getState(), "preivew_init_mediaManager", null);
        mediaPlayManager.setup(view.getContainer(), getMusical(), getTrack(), musical != null && (musical.isLongVideo() || musical.isStory()) ? false : true);
    }

    private void releaseMedia() {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(view.getState(), "preivew_destroy_media", null);
            mediaPlayManager.release();
            // Nulling the manager turns later pause, resume, track-change and filter calls into
            // no-ops.
            mediaPlayManager = null;
        }
    }

    public void pauseMedia() {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(view.getState(), "preivew_pause_media", null);
            mediaPlayManager.pause();
        }
    }

    public void resumeMedia() {
        if (mediaPlayManager != null && !view.isLoaded()) {
            EventLogger.logPageAction(view.getState(), "preivew_resume_media", null);
            mediaPlayManager.play();
        }
    }

    public void updateMediaTrack(Track track) {
        if (mediaPlayManager != null) {
            EventLogger.logPageAction(view.getState(), "preivew_update_media_manager", null);
            mediaPlayManager.changeTrack(track);
        }
    }

    /**
     * Consumes a track left on the application object: it is read and cleared at once, so each one
     * is applied only once. Moment and mash-up musicals keep it in cutTrack, while others replace
     * track. player1 shows for a non-moment musical whose track has a local song file, and player2
     * for a cutTrack that has one.
     */
    private void changeSong() {
        Track mNewTrack = MusicallyApplication.getInstance().getCurrentTrack();
        MusicallyApplication.getInstance().setCurrentTrack((Track) null);

        if (mNewTrack != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "PREVIEW_CHANGE_SONG")
                    .putData("track_id", mNewTrack.getTrackId()).send();

            PreviewHelper.cacheTrackAudio(mNewTrack);
            if (MusicalFactory.isMomentMusical(musical) || MusicalFactory.isMashUpMusical(musical)) {
                cutTrack = mNewTrack;
            } else {
                track = mNewTrack;
            }

            boolean player1Show = !MusicalFactory.isMomentMusical(musical) && MediaFiles.fileExists(track.getLocalSongURL());
            boolean player2Show = cutTrack != null && MediaFiles.fileExists(cutTrack.getLocalSongURL());
            view.setShowState(player2Show, player1Show);

            updateMediaTrack(mNewTrack);//选择音乐更新
            currentTrack = mNewTrack;
            view.showMusical(musical, mNewTrack);
            if (audioMixManager != null) {
                // The mixer's worker thread is stopped after a song change; startAudioMix rebinds
                // the tracks on its next call.
                audioMixManager.quitWorkerThread();
            }
        }

    }

    @Override
    public void start() {
        subscribeTrackChange();
    }

    /**
     * releaseMedia runs before view is nulled because it logs through view.getState(). clear,
     * unlike unsubscribe, leaves the composite usable for another start.
     */
    @Override
    public void stop() {
        if (firstFrame != null && !firstFrame.isRecycled()) {
            firstFrame.recycle();
        }
        releaseMedia();
        subscriptions.clear();
        view = null;
        if (audioMixManager != null) {
            audioMixManager.release();
            audioMixManager = null;
        }
    }

    /**
     * Cover choices from the event bus (the WebP cover and its start position) update both these
     * fields and the musical, so navigateToPost and the musical carry the same cover.
     */
    private void subscribeTrackChange() {
        subscriptions.add(
                EventBus.getInstance().observe(EffectEvent.class).subscribe(new SimpleSubscriber<EffectEvent>() {
                    @Override
                    public void onNext(EffectEvent effectEvent) {
                        effectName = effectEvent.getCoverUrl();
                        volume = effectEvent.getCoverPosition();
                        if (musical != null) {
                            musical.setCoverStartTime(volume);
                            musical.setLocalWebPFrameUrl(effectName);
                        }
                    }
                })
        );
    }

    /**
     * The filter name is written to the musical only for positions inside FILTER_NAMES, but the
     * player receives every position. For example, with 8 names, position 8 changes the player and
     * leaves the musical's filter as it was.
     */
    public void applyFilter(int position) {
        if (mediaPlayManager != null) {
            if (position < FilterAdapter.FILTER_NAMES.length) {
                musical.setVideoFilters(view.getActivity().getString(FilterAdapter.FILTER_NAMES[position]));
            }
            mediaPlayManager.applyFilter(position);
        }
    }
}
