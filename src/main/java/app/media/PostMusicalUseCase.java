/*
 * Posts the current musical as an RxJava use case. Subscribing stores the subscriber in a field
 * and runs publish, which logs a click event, checks the network and hands the musical and track
 * to PostMusicalManager. Results reach the subscriber through that stored field, so each new
 * subscription replaces the previous one. Success emits one PostResult and then completes, and
 * every refusal or failure path emits an error holding a plain Exception. The constructor wraps
 * the request in a MusicalDataAdapter, which supplies the export settings to the manager.
 */
package app.media;

import android.widget.Toast;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PostMusicalUseCase extends UseCase<PostMusicalUseCase.PostParams, PostMusicalUseCase.PostResult> {

    private final MusicalData request;

    MusicalDetailContract.MusicalDetailView view;

    private ExportParams uploader;

    /**
     * Set on subscribe and used by publish and by the manager callback. publish must not run
     * before a subscription exists, or this is null.
     */
    private Subscriber<? super PostResult> subscriber;

    public PostMusicalUseCase(MusicalData request, MusicalDetailContract.MusicalDetailView view) {
        super(AndroidSchedulers.mainThread());
        this.request = request;
        this.view = view;
        this.uploader = new MusicalDataAdapter(request);
    }

    @Override
    protected Observable<PostResult> buildObservable(PostParams params) {
        return createObservable(params);
    }

    protected Observable<PostResult> createObservable(PostParams params) {
        return Observable
                .create(new Observable.OnSubscribe<PostResult>() {
                    @Override
                    public void call(Subscriber<? super PostResult> subscriber) {
                        PostMusicalUseCase.this.subscriber = subscriber;
                        publish();
                    }
                });
    }

    public void publish() {
        trackPostEvent();

        // A true result takes the error path: the view is not dismissed and the subscriber gets an
        // error.
        if (NetworkToastHelper.checkNetworkOrWarn(view.getActivity())) {
            subscriber.onError(new Exception());
        } else {
            view.dismiss();
            // Only one post runs at a time. While another is uploading, a toast is shown and the
            // subscriber errors instead of a second post starting.
            if (!PostMusicalManager.isPosting()) {
                // Stamps the first post time; a musical that already has an index time keeps it.
                if (request.getMusical().getIndexTime() == null) {
                    request.getMusical().setIndexTime(new Date());
                }
                final PostMusicalManager manager = new PostMusicalManager(view.getActivity());
                manager.applyPostParams(uploader);
                manager.checkAndPost(request.getMusical(), request.getTrack(), false, new PostMusicalManager.ResultCallback() {
                    @Override
                    public void onResult(boolean suc) {
                        if (suc) {
                            CoinsManager.getInstance().addPostCoins(AppGlobals.getContext());
                            // The subscriber completes before startPosting is called, so
                            // subscribers see success once the checks pass, not when the upload
                            // finishes.
                            subscriber.onNext(new PostResult());
                            subscriber.onCompleted();

                            manager.startPost(request.getMusical(), request.getTrack(), false);
                            AppNavigator.openMainShowDiscover(view.getActivity());
                        } else {
                            subscriber.onError(new Exception());
                        }
                    }
                });
            } else {
                Toast.makeText(view.getActivity(), R.string.post_have_musical_uploading, Toast.LENGTH_LONG).show();
                subscriber.onError(new Exception());
            }
            view.showLoading();
        }

    }

    private void trackPostEvent() {
        Musical musical = request == null ? null : request.getMusical();
        SUserEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "POST");

        if (musical != null) {
            event.putData("shared", musical.getShareTo() > 0 ? 1 : 0)
                    .putData("social", PostEventReporter.buildSocialTags(musical))
                    .putData("filter", musical.getVideoFilters());
            Track track = request.getTrack();
            if (track != null) {
                event.putData("track_id", track.getTrackId());
            }
        }
        event.send();
    }

    public static final class PostParams implements UseCase.RequestValues {
    }

    public static final class PostResult {
    }
}
