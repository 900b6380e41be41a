/*
 * Presenter for the musical detail screen: it holds the musical being prepared, lets the user
 * choose sharing per platform, then posts or saves it. publish loads the musical and its stored
 * settings into the model, extracts a cover frame in the background and sets up the share toggles.
 * start subscribes to cover, musical and category events on the EventBus. stop clears those
 * subscriptions, copies the view's title into the caption and saves the musical. startPlayback
 * runs PostMusicalUseCase and stopPlayback runs SaveLocalUseCase, and both use the same
 * MusicalData.
 */
package app.media;

import android.content.Intent;

import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SharePresenter extends MusicalDetailContract.MusicalDetailPresenter implements ShareHandler.ShareListener {

    private MusicalData model;

    /**
     * Path of the current cover frame, written both by the cover event and by the background frame
     * extraction.
     */
    private String videoPath;

    /**
     * Holds the event and use-case subscriptions. Clearing it in stop unsubscribes them all but
     * leaves it usable for a later start.
     */
    private CompositeSubscription subscriptions;
    private ShareManager shareManager;

    private PostMusicalUseCase postUseCase;
    private SaveLocalUseCase saveUseCase;

    public SharePresenter(MusicalDetailContract.MusicalDetailView view, MusicalData data) {
        super(view);
        this.model = data;
        this.subscriptions = new CompositeSubscription();
        this.shareManager = new ShareManager();
        this.shareManager.setListener(this);
        // Both use cases keep this same MusicalData, so they post or save whatever publish and the
        // events have put into the model by then.
        this.saveUseCase = new SaveLocalUseCase(model, view);
        this.postUseCase = new PostMusicalUseCase(model, view);
    }

    @Override
    public void start() {
        // This subscription has no observeOn, so cover changes are applied on whatever thread
        // delivers the event.
        subscriptions.add(EventBus.getInstance().toObservable(EffectEvent.class).subscribe(new SimpleSubscriber<EffectEvent>() {
            public void onNext(EffectEvent event) {
                super.onNext(event);
                applyCoverEvent(event);
            }
        }));
        subscriptions.add(EventBus.getInstance().toObservable(MusicalAddedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusicalAddedEvent>() {
            public void onNext(MusicalAddedEvent event) {
                super.onNext(event);
                applyMusical(event.getMusical());
            }
        }));
        subscriptions.add(EventBus.getInstance().toObservable(CategoryCheckItem.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<CategoryCheckItem>() {
            public void onNext(CategoryCheckItem event) {
                applyCategory(event.getCategory());
            }
        }));
    }

    private void applyCoverEvent(EffectEvent event) {
        if (event != null) {
            model.getMusical().setCoverStartTime(event.getCoverPosition());
            model.getMusical().setLocalWebPFrameUrl(event.getCoverUrl());
            model.getMusical().setLocalFrameUrl(event.getVideoPath());
            model.setCoverUrl(event.getCoverUrl());
            model.setVolume(event.getCoverPosition());
            // The cover position is multiplied by 1000 and truncated; for example, 2.5 becomes
            // 2500.
            MusicalExifHolder.getInstance().getExif().setCoverPosition(Float.valueOf(event.getCoverPosition() * 1000.0F).longValue());
            view.showMessage(event.getVideoPath());
            onCoverReset();
            videoPath = event.getVideoPath();
        }

    }

    private void onCoverReset() {
    }

    private void applyCategory(Category category) {
        if (category != null) {
            // An unchecked category resets the category id to 0.
            model.getMusical().setCategoryId(category.isChecked() ? category.getCategoryId() : 0);
            view.showCategory(category);
        }
    }

    private void applyMusical(Musical musical) {
        // Only an event for the same musical id replaces the model's musical; getId must not be
        // null here.
        if (musical != null && musical.getId().equals(model.getMusical().getId())) {
            model.setMusical(musical);
        }
    }

    @Override
    public void stop() {
        subscriptions.clear();
        onCoverReset();
        // The caption is read from the view before saving, so the typed title is stored with the
        // musical.
        model.getMusical().setCaption(view.getTitle());
        DaoFactory.getFilterDao().save(model.getMusical());
    }

    @Override
    public void publish(Musical musical, Track track, String title, String coverPath, float vol, int start, int end, boolean trimmed, boolean uploaded) {
        // With no musical there is nothing to prepare, so the activity is closed.
        if (musical == null) {
            view.getActivity().finish();
        } else {
            // A stored copy with the same id restores its share targets, category, cover time and
            // caption onto the incoming musical before it goes into the model.
            Musical local = DaoFactory.getFilterDao().findById(musical.getId());
            if (local != null) {
                musical.setShareTo(local.getShareTo());
                musical.setCategoryId(local.getCategoryId());
                musical.setCoverStartTime(local.getCoverStartTime());
                musical.setCaption(local.getCaption());
                model.setVolume(local.getCoverStartTime());
            }
            model.setMusical(musical);
            model.setTrack(track);
            model.setTitle(title);
            model.setCoverUrl(coverPath);
            // Overwrites the volume that was just set from the stored cover time.
            model.setVolume(vol);
            model.setStartTime(start);
            model.setEndTime(end);
            model.setTrimmed(trimmed);
            saveVideoFile();
            updateShareOptions();
            updateShareButtons();
            // A musical that has already been uploaded leaves the view disabled.
            view.setEnabled(!uploaded);
        }
    }

    private void updateShareOptions() {
        Musical musical = model.getMusical();
        int videoSource = musical.getVideoSource();
        // Video sources 4 and 5, and musical type 4, take this branch: loading is switched off and
        // no category is shown.
        boolean isSlideShow = (5 == videoSource || 4 == videoSource || musical.getMusicalType() == 4);
        if (isSlideShow) {
            view.setLoading(false);
        } else {
            Category category = DaoFactory.getShaderDao().findById(model.getMusical().getCategoryId());
            if (category != null) {
                category.setChecked(true);
                view.showCategory(category);
            }
        }
    }

    private void saveVideoFile() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io scheduler. A null temp file makes the stream error instead of
                // emitting a path.
                File output = BitmapFiles.createTempJpegFile();
                if (output == null) {
                    subscriber.onError(new NullPointerException());
                } else {
                    videoPath = output.getAbsolutePath();
                    // Writes the local movie's frame at the cover start time into the temp JPEG,
                    // whose path then becomes the local frame URL.
                    BitmapFiles.extractFrame(output, model.getMusical().getLocalMovieUrl(), model.getMusical().getCoverStartTime());
                    model.getMusical().setLocalFrameUrl(videoPath);
                    subscriber.onNext(videoPath);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            public void onNext(String s) {
                super.onNext(s);
                view.showMessage(s);
            }
        }));
    }

    @Override
    public Musical getMusical() {
        return model.getMusical();
    }

    @Override
    public void showShare() {
        // Showing the share options clears any chosen category.
        model.getMusical().setCategoryId(0);
    }

    @Override
    public void setActive(boolean value) {
        // Turning Sina Weibo on without a valid authorization starts a login. The flag is set
        // either way, and a failed login changes only the button, through onShareFailed.
        if (value && !shareManager.isAuthorized(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE)) {
            shareManager.authorize(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE, view.getActivity());
        }
        model.getMusical().setShareToWeibo(value);
    }

    @Override
    public void setMuted(boolean is) {
        // setMuted controls Facebook sharing with the same check-then-authorize steps.
        if (is && !shareManager.isAuthorized(ShareType.SHARE_TYPE_FACEBOOK_SILENT)) {
            shareManager.authorize(ShareType.SHARE_TYPE_FACEBOOK_SILENT, view.getActivity());
        }
        model.getMusical().setShareToFacebook(is);
    }

    @Override
    public void setPlaying(boolean is) {
        // setPlaying controls Twitter sharing in the same way.
        if (is && !shareManager.isAuthorized(ShareType.SHARE_TYPE_TWITTER_SILENT)) {
            shareManager.authorize(ShareType.SHARE_TYPE_TWITTER_SILENT, view.getActivity());
        }
        model.getMusical().setShareToTwitter(is);
    }

    @Override
    public void setVisible(boolean is) {
        // setVisible only sets the Instagram flag, because that platform has no authorization
        // step.
        model.getMusical().setShareToIns(is);
    }

    public void updateShareButtons() {
        // With the platform flag on, only the Sina Weibo button is shown. It is on when Weibo was
        // already chosen or is authorized, and an authorized account also turns Weibo sharing on.
        // Otherwise the Twitter and Facebook buttons show the saved choices.
        if (ShareConfig.isPlatformEnabled()) {
            view.setControlsVisible(true, false, false, true);
            view.share(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE, model.getMusical().isSharedToWeibo() || shareManager.isAuthorized(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE));
            if (shareManager.isAuthorized(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE)) {
                model.getMusical().setShareToWeibo(true);
            }
        } else {
            view.setControlsVisible(true, true, true, false);
            view.share(ShareType.SHARE_TYPE_TWITTER_SILENT, model.getMusical().isSharedToTwitter());
            view.share(ShareType.SHARE_TYPE_FACEBOOK_SILENT, model.getMusical().isSharedToFacebook());
        }
        // Instagram sharing always starts off after this refresh.
        model.getMusical().setShareToIns(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareSucceeded(ShareType type) {
        view.share(type, true);
    }

    @Override
    public void onShareFailed(ShareType type) {
        view.share(type, false);
    }

    @Override
    public void startPlayback() {
        // The caption is copied from the view first, so the post carries the current title.
        model.getMusical().setCaption(view.getTitle());
        Subscription subscription = postUseCase.execute(new PostMusicalUseCase.PostParams())
                .subscribe(new SimpleSubscriber<PostMusicalUseCase.PostResult>() {
                    @Override
                    public void onNext(PostMusicalUseCase.PostResult result) {
                        super.onNext(result);
                        // After a successful post, the musical is broadcast as selected.
                        EventBus.getInstance().post(new MusicalSelectedEvent(model.getMusical()));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void stopPlayback() {
        model.getMusical().setCaption(view.getTitle());
        // The caption is copied from the view before the save starts. The empty SimpleSubscriber
        // only triggers the save and adds no handling of its own.
        Subscription subscription = saveUseCase.execute(new SaveLocalUseCase.SaveParams())
                .subscribe(new SimpleSubscriber<SaveLocalUseCase.SaveResult>() {});
        subscriptions.add(subscription);
    }
}
