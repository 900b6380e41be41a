/*
 * Saves the musical locally as an RxJava use case and also acts as the saver's TrackListener.
 * Subscribing stores the subscriber in a field and runs saveLocally, which logs events and
 * refreshes coins. It starts a LocalMusicSaver only when the song file is present and non-empty,
 * or the musical is a slide show, photo story, live moment or long video. The saver then calls
 * back onSaveProgress, followed by onTrackSaved or onSaveFinished. onTrackSaved persists and
 * previews the musical before emitting one SaveResult and completing.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SaveLocalUseCase extends UseCase<SaveLocalUseCase.SaveParams, SaveLocalUseCase.SaveResult> implements TrackListener {

    private final MusicalData model;

    private MusicalDetailContract.MusicalDetailView view;

    private ExportParams uploader;

    private Subscriber<? super SaveResult> subscriber;

    public SaveLocalUseCase(MusicalData model, MusicalDetailContract.MusicalDetailView view) {
        super(AndroidSchedulers.mainThread());
        this.model = model;
        this.view = view;
        this.uploader = new MusicalDataAdapter(model);
    }

    @Override
    protected Observable<SaveResult> buildObservable(SaveParams params) {
        return createObservable(params);
    }

    protected Observable<SaveResult> createObservable(SaveParams params) {
        return Observable
                .create(new Observable.OnSubscribe<SaveResult>() {
                    @Override
                    public void call(Subscriber<? super SaveResult> subscriber) {
                        SaveLocalUseCase.this.subscriber = subscriber;
                        saveLocally();
                    }
                });
    }

    private void saveLocally() {
        // The song counts as present only when the file exists and its length is above zero, so an
        // empty file is treated as missing.
        boolean fileExists = MediaFiles.fileExists(model.getTrack()
                .getLocalSongURL()) && (new File(model.getTrack()
                .getLocalSongURL())).length() > 0;
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SAVE_PRIVATE")
                .putData("track_id", model.getTrack().getTrackId())
                .send();

        CoinsManager.getInstance().refreshCoins();

        UmengEventTracker.getInstance().trackSaveClick(view.getActivity());

        if (fileExists || model.getMusical().isSlideShow() || model.getMusical().isPhotoStory()|| model.getMusical().isLiveMoment()
                || model.getMusical().isLongVideo()) {
            LocalMusicSaver saver = new LocalMusicSaver(view.getActivity(), this);
            saver.setParams(uploader);
            saver.saveTrack(model.getMusical(), model.getTrack());

        } else {
            // For a normal video without a usable song, a warning dialog is shown and the
            // subscriber errors; no saver is created.
            MusicalDialogs.showMusicallySongNeededWarning(view.getActivity());
            subscriber.onError(new Exception());
        }

    }

    @Override
    public void onTrackSaved(Musical musical, Track track) {
        PreviewHelper.updateLoadingProgress(view.getLoadingView(), 4, 0, false);

        PreviewHelper.linkTrackToMusical(track, musical);

        // The extra PlaybackEvent is posted only when the export adapter is enabled, and the same
        // flag is passed to persist below.
        if (uploader.isEnabled()) {
            EventBus.getInstance().post(new PlaybackEvent(4000, 3001));
        }

        EventBus.getInstance().post(new PlaybackEvent(4000, -1));

        Musical saved = MusicalPersister.persist(musical, track, uploader.isEnabled());
        PreviewHelper.previewMusical(view.getActivity(), saved, false);
        subscriber.onNext(new SaveResult());
        subscriber.onCompleted();
    }

    @Override
    public void onSaveProgress(int again, int count, boolean times) {
        PreviewHelper.updateLoadingProgress(this.view.getLoadingView(), again, count, times);
    }

    @Override
    public void onSaveFinished() {
        view.showLoading();
        // This callback ends the subscription with an error rather than a result.
        subscriber.onError(new Exception());
    }

    public static final class SaveResult {
    }

    public static final class SaveParams implements UseCase.RequestValues {
    }
}
