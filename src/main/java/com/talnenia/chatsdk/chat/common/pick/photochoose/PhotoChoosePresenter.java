package com.talnenia.chatsdk.chat.common.pick.photochoose;

import android.app.Activity;

import com.talnenia.chatsdk.chat.common.pick.session.PickManager;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.musically.common.rx.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaLoader;
import app.media.SimpleSubscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter of the chat picker's media grid, bound to the PhotoChooseModel of one pick request.
 * Picks go into PickManager under the request's uuid and are handed back on send as a
 * PhotoChooseEvent from the chooser to the caller (2, 3).
 */
public class PhotoChoosePresenter implements PhotoChooseScenario.PhotoPresenterContract {

    private final PhotoChooseScenario.PhotoViewContract view;
    private PhotoChooseModel model;
    /**
     * Whether the folder list is open.
     */
    private boolean editing;
    private boolean imagesLoaded;
    private boolean videosLoaded;
    private final List<MediaInfo> loaded = new ArrayList<>();

    /**
     * Hands itself to the view.
     */
    public PhotoChoosePresenter(PhotoChooseScenario.PhotoViewContract view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void setModel(PhotoChooseModel model) {
        this.model = model;
    }

    @Override
    public void onStart() {
        view.initViews();
        view.initListeners();
    }

    @Override
    public void refreshFolder() {
        view.updateFilterArea(editing, model.currentFolder);
    }

    /**
     * Loads the pictures and the videos the request allows, on the main thread batch by batch,
     * and shows them once both kinds are in.
     */
    @Override
    public void loadMedia() {
        final PhotoChooseScenario.Criterion criterion = model.criterion;
        view.toggleLoading(true);
        loaded.clear();
        imagesLoaded = !(criterion.allowMix || criterion.mediaType == MediaInfo.PICTURE);
        videosLoaded = !(criterion.allowMix || criterion.mediaType == MediaInfo.VIDEO);
        if (!imagesLoaded) {
            MediaLoader.loadImages(view.getContext(), new SimpleSubscriber<List<MediaInfo>>() {
                @Override
                public void onNext(List<MediaInfo> items) {
                    loaded.addAll(items);
                }

                @Override
                public void onCompleted() {
                    imagesLoaded = true;
                    onLoaded();
                }
            });
        }
        if (!videosLoaded) {
            MediaLoader.loadVideos(view.getContext(), new SimpleSubscriber<List<MediaInfo>>() {
                @Override
                public void onNext(List<MediaInfo> items) {
                    loaded.addAll(items);
                }

                @Override
                public void onCompleted() {
                    videosLoaded = true;
                    onLoaded();
                }
            });
        }
        onLoaded();
    }

    private void onLoaded() {
        if (imagesLoaded && videosLoaded) {
            view.showMediaList(new ArrayList<>(loaded), model.criterion.isChangeIcon);
        }
    }

    @Override
    public void restoreModel(PhotoChooseModel model) {
        this.model = model;
        view.updateSelected(model.getSelected());
    }

    /**
     * Previews the current folder from index; the picks of other folders count against the limit.
     */
    @Override
    public void openPicker(Activity activity, int index) {
        view.openMediaPicker(activity, model.getCurrentFolderMedia(), index, model.criterion.maxLimit,
                model.getSelectedOutsideFolder(), model.criterion.uuidIdentifier, model.criterion.isChangeIcon);
    }

    @Override
    public void toggleSelect(MediaInfo media) {
        media.setSelected(!media.isSelected);
        if (media.isSelected) {
            PickManager.getInstance().putMedia(model.criterion.uuidIdentifier, media);
        } else {
            PickManager.getInstance().removeMedia(model.criterion.uuidIdentifier, media);
        }
    }

    /**
     * Shows the folder and the count of picks against the limit. An icon pick sends from its
     * preview, so its grid has no send label.
     */
    @Override
    public void updateTitle() {
        view.setNavTitle(model.currentFolder);
        view.updateSendButton(model.getSelected().size(), model.criterion.maxLimit, model.criterion.isChangeIcon);
    }

    @Override
    public void showFolders() {
        view.showFolders(model.getFolders());
    }

    @Override
    public void onFolderChanged(String folder) {
        model.changeFolder(folder);
        view.setModel(model);
    }

    @Override
    public void exitEditing() {
        editing = false;
        view.updateFilterArea(false, model.currentFolder);
    }

    @Override
    public void toggleEditing() {
        editing = !editing;
        view.updateFilterArea(editing, model.currentFolder);
    }

    /**
     * The preview made the thumbnails already; the items go to the requester.
     */
    @Override
    public void onSelectionDone(List<MediaInfo> mediaInfos) {
        EventBus.getInstance().post(new PhotoChooseEvent(2, 3, mediaInfos, model.criterion.uuidIdentifier));
        view.closePage();
    }

    @Override
    public void onMediaLoaded(List<MediaInfo> mediaInfos) {
        view.notifyAdapter();
        updateTitle();
    }

    /**
     * Closes the folder list when it is open, else the screen.
     */
    @Override
    public void onCancel() {
        if (editing) {
            exitEditing();
        } else {
            view.closePage();
        }
    }

    /**
     * Makes the thumbnails of the picks off the main thread, then hands them to the requester and
     * closes the screen. Nothing happens without a pick.
     */
    @Override
    public void loadSelectedThumbnails() {
        List<MediaInfo> selected = new ArrayList<>(model.getSelected());
        if (selected.isEmpty()) {
            return;
        }
        view.toggleLoading(true);
        Observable.from(selected)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaInfo, MediaInfo>() {
                    @Override
                    public MediaInfo call(MediaInfo mediaInfo) {
                        mediaInfo.prepareThumbnails();
                        return mediaInfo;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<MediaInfo>>() {
                    @Override
                    public void onNext(List<MediaInfo> mediaInfos) {
                        super.onNext(mediaInfos);
                        EventBus.getInstance().post(new PhotoChooseEvent(2, 3, mediaInfos,
                                model.criterion.uuidIdentifier));
                        view.toggleLoading(false);
                        view.closePage();
                    }
                });
    }

    /**
     * Previews only the picks; nothing happens without one.
     */
    @Override
    public void openPreview() {
        List<MediaInfo> selected = new ArrayList<>(model.getSelected());
        if (selected.isEmpty()) {
            return;
        }
        view.openMediaPicker((Activity) view.getContext(), selected, 0, model.criterion.maxLimit,
                new ArrayList<MediaInfo>(), model.criterion.uuidIdentifier, model.criterion.isChangeIcon);
    }
}
