package app.media;

import android.app.Activity;

import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the media grid screen, bound to its view and to the MediaGroupStore of one pick
 * request. Picks are kept in MediaChooser under the request's uuid and handed back on send as a
 * PhotoChooseEvent from the chooser to the caller.
 */
public class PhotoChooseBinder implements PhotoChooseScenario.Presenter {

    private final PhotoChooseScenario.View view;
    private MediaGroupStore model;
    private boolean filtersShown;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public PhotoChooseBinder(PhotoChooseScenario.View view) {
        this.view = view;
    }

    /**
     * Takes the model of the request and hands this presenter to the view.
     */
    public void bind(MediaGroupStore model) {
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public boolean isReady() {
        return model != null && model.criterion != null;
    }

    @Override
    public void prepareView() {
        view.findViews();
        view.showTitle(model.currentTitle);
    }

    @Override
    public void prepareAdapter() {
        view.setupAdapter();
    }

    @Override
    public void prepareListeners() {
        view.setupListeners();
        updateView();
    }

    /**
     * Loads the pictures and the videos the request allows. Picture batches go through the view,
     * which may leave GIFs out; the loading view stays until both kinds are in.
     */
    @Override
    public void loadItems() {
        final PhotoChooseScenario.Criterion criterion = model.criterion;
        view.showLoading(true);
        if (criterion.allowMix || criterion.mediaType == MediaInfo.PICTURE) {
            SimpleSubscriber<List<MediaInfo>> images = new SimpleSubscriber<List<MediaInfo>>() {
                @Override
                public void onNext(List<MediaInfo> items) {
                    super.onNext(items);
                    view.onItemsLoaded(items, true);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    model.markImagesLoaded();
                    onLoaded();
                }
            };
            subscriptions.add(images);
            MediaLoader.loadImages(view.getContext(), images);
        } else {
            model.markImagesLoaded();
        }
        if (criterion.allowMix || criterion.mediaType == MediaInfo.VIDEO) {
            SimpleSubscriber<List<MediaInfo>> videos = new SimpleSubscriber<List<MediaInfo>>() {
                @Override
                public void onNext(List<MediaInfo> items) {
                    super.onNext(items);
                    model.addVideos(items);
                    view.notifyItemsChanged();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    model.markVideosLoaded();
                    onLoaded();
                }
            };
            subscriptions.add(videos);
            MediaLoader.loadVideos(view.getContext(), videos);
        } else {
            model.markVideosLoaded();
        }
        onLoaded();
    }

    private void onLoaded() {
        if (model.isAllLoaded()) {
            view.showLoading(false);
            updateView();
        }
    }

    @Override
    public void restoreState(MediaGroupStore model) {
        this.model = model;
        view.resetItems(model.getCurrentItems());
    }

    @Override
    public void refresh() {
        view.notifyItemsChanged();
    }

    /**
     * Shows the count of picks against the limit. An icon pick sends from its preview, so its
     * grid has no send button.
     */
    @Override
    public void updateView() {
        int count = MediaChooser.getInstance().getSelection(model.criterion.uuidIdentifier).size();
        view.updateSendButton(count, model.criterion.maxLimit, model.criterion.isChangeIcon);
    }

    @Override
    public void previewAt(Activity activity, int index) {
        view.openPreview(activity, model.getCurrentItems(), index, model.criterion.maxLimit,
                model.getUnselectedItems(), model.criterion.uuidIdentifier, model.criterion.isChangeIcon);
    }

    @Override
    public void selectItem(MediaInfo item) {
        item.setSelectedAndSync(!item.isSelected, model.criterion.uuidIdentifier);
    }

    /**
     * Shows the items of the folder; an unknown folder keeps the items shown.
     */
    @Override
    public void selectFilter(String folder) {
        model.selectGroup(folder);
        model.currentTitle = folder;
        view.onModelChanged(model);
    }

    @Override
    public void toggleFilters() {
        filtersShown = !filtersShown;
        view.showFilterArea(filtersShown, model.currentFolder);
    }

    @Override
    public void showFilterDialog() {
        view.showFolders(new ArrayList<>(model.groupsByFolder.keySet()));
    }

    @Override
    public void addPhotos(List<MediaInfo> items) {
        deliver(items);
    }

    @Override
    public void setPhotos(List<MediaInfo> items) {
        view.notifySelectionChanged();
        updateView();
    }

    /**
     * Previews only the picks; nothing happens without one.
     */
    @Override
    public void onPreviewClick() {
        List<MediaInfo> selection = new ArrayList<>(
                MediaChooser.getInstance().getSelection(model.criterion.uuidIdentifier));
        if (selection.isEmpty()) {
            return;
        }
        view.openPreview((Activity) view.getContext(), selection, 0, model.criterion.maxLimit,
                new ArrayList<MediaInfo>(), model.criterion.uuidIdentifier, model.criterion.isChangeIcon);
    }

    @Override
    public void onSend() {
        List<MediaInfo> selection = MediaChooser.getInstance().getSelection(model.criterion.uuidIdentifier);
        if (!selection.isEmpty()) {
            deliver(new ArrayList<>(selection));
        }
    }

    /**
     * Makes the thumbnails off the main thread, then hands the items to the requester and closes
     * the screen.
     */
    private void deliver(List<MediaInfo> items) {
        view.showLoading(true);
        subscriptions.add(Observable.from(items).subscribeOn(Schedulers.io())
                .map(new Func1<MediaInfo, MediaInfo>() {
                    @Override
                    public MediaInfo call(MediaInfo mediaInfo) {
                        mediaInfo.prepareThumbnails();
                        return mediaInfo;
                    }
                }).toList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MediaInfo>>() {
                    @Override
                    public void onNext(List<MediaInfo> result) {
                        super.onNext(result);
                        EventBus.getInstance().post(new PhotoChooseEvent(2, 3, result,
                                model.criterion.uuidIdentifier));
                        view.showLoading(false);
                        view.close();
                    }
                }));
    }

    /**
     * Closes the folder list when it is open, else the screen.
     */
    @Override
    public void onBack() {
        if (filtersShown) {
            toggleFilters();
        } else {
            view.close();
        }
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
    }
}
