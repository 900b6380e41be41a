/*
 * Drives the photo browser by keeping the current page and the selection flags in the shared
 * BrowseParams, mirroring selection into the PickManager bucket named by bucketKey, and pushing
 * header, radio and page state to the view. The view must be set up through onDone before any
 * refresh runs, because the refreshes touch views that initViews looks up. Confirm and cancel both
 * post a PhotoChooseEvent on the EventBus and then close the view.
 */
package com.talnenia.chatsdk.chat.common.pick.photobrowse;

import android.widget.Toast;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import app.media.SelectedMediaFilter;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.chatsdk.chat.common.pick.session.PickManager;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.musically.common.rx.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BrowsePresenter implements BrowseContract.Presenter {

    BrowseContract.BrowseView view;
    public BrowseParams params;

    /**
     * Registers itself with the view through onResult, which is how the activity gets its
     * presenter reference.
     */
    public BrowsePresenter(BrowseParams params, BrowseContract.BrowseView view) {
        this.params = params;
        this.view = view;
        this.view.onResult(this);
    }

    /**
     * Order matters: views are looked up first, then default icons are set, then listeners are
     * bound, and bindEvents fills the pager and runs the first refresh.
     */
    @Override
    public void onDone() {
        view.initViews();

        view.setIconDrawables();

        view.bindEvents();
    }

    @Override
    public void confirmSelection() {
        List<MediaInfo> mediaList = PickManager.getInstance().getMedia(params.bucketKey);

        //if no selected media,use current page
        if (mediaList.size() == 0) {
            mediaList = new ArrayList<>(Collections.singletonList(params.mediaList.get(params.position)));
        }

        // Thumbnails are prepared on an io thread; toList emits once every item is done, and the
        // event, hiding the spinner and closing then happen on the main thread.
        view.setLoading(true);
        Observable.from(mediaList)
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
                        EventBus.getInstance().post(new PhotoChooseEvent(1,
                                3, mediaInfos, params.bucketKey));
                        view.setLoading(false);
                        view.close();
                    }
                });
    }

    @Override
    public void cancelSelection() {
        // Cancel reports the full browsed list, not only the selected items, under the same bucket
        // key.
        EventBus.getInstance().post(new PhotoChooseEvent(1,
                4, params.mediaList, params.bucketKey));
        view.close();
    }

    public void refreshHeader() {
        // Shows a one-based index; for example, position 2 of 10 items gives 3/10.
        view.setNavText(String.valueOf(params.position + 1 + "/" + params.mediaList.size()));
        // Adds the items selected elsewhere to those flagged here: 2 in selectedList plus 1
        // flagged, with maxCount 9, shows the action with (3/9).
        view.updateSendText(params.selectedList.size() + SelectedMediaFilter.filterSelected(params.mediaList).size(),
                params.maxCount, params.selectMode);
    }

    @Override
    public void refreshCurrentPage() {
        refreshHeader();
        view.setChooseSelected(params.mediaList.get(params.position).isSelected);
        view.setOriginalSelected(params.mediaList.get(params.position).isOriginal);
        view.setCurrentPage(params.position);
    }

    @Override
    public void toggleSelect() {
        // Blocks only new selections once the room left is used up. For example, maxCount 9 with 2
        // in selectedList leaves room for 7, so with 7 flagged an unselected page shows the toast,
        // while deselecting still works.
        if (SelectedMediaFilter.filterSelected(params.mediaList).size()
                >= params.maxCount - params.selectedList.size()
                && !params.mediaList.get(params.position).isSelected) {

            String prefix = MentionUtils.getStringRes(R.string.chat_im_chat_one_time_max_prefix);
            String suffix = MentionUtils.getStringRes(R.string.chat_im_chat_one_time_max_suffix);
            String message = prefix + " " + params.maxCount + " " + suffix;
            Toast.makeText(view.currentContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            MediaInfo mediaInfo = params.mediaList.get(params.position);
            mediaInfo.setSelected(!mediaInfo.isSelected);
            // The bucket in PickManager follows the flag, as confirmSelection reads it.
            if (mediaInfo.isSelected) {
                PickManager.getInstance().putMedia(params.bucketKey, mediaInfo);
            } else {
                PickManager.getInstance().removeMedia(params.bucketKey, mediaInfo);
            }
            view.setChooseSelected(mediaInfo.isSelected);
            refreshHeader();
        }
    }

    @Override
    public void toggleOriginal() {
        MediaInfo mediaInfo = params.mediaList.get(params.position);
        // Only the item's flag changes; the PickManager bucket is not touched.
        mediaInfo.isOriginal = !mediaInfo.isOriginal;
        view.setOriginalSelected(mediaInfo.isOriginal);
        refreshHeader();
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first because every refresh reads the current item through params.position.
        params.position = position;
        refreshCurrentPage();
    }

    @Override
    public void returnResult() {
        view.showPhotos(params.mediaList, params.selectMode);
    }
}
