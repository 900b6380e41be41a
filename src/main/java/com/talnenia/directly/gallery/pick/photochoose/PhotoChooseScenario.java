package com.talnenia.directly.gallery.pick.photochoose;

import android.app.Activity;
import android.content.Context;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

import app.media.MediaGroupStore;

/**
 * What the gallery picker is asked for: how many items, of which kind, and the uuid under which
 * the picks are reported back.
 */
public class PhotoChooseScenario {

    public static class Criterion {
        public int maxLimit;
        public String uuidIdentifier;
        public boolean isChangeIcon;
        public boolean allowMix;
        public int mediaType;

        /**
         * Pictures and videos mixed, up to limit items.
         */
        public static Criterion create(int limit, String uuid) {
            Criterion criterion = new Criterion();
            criterion.maxLimit = limit;
            criterion.uuidIdentifier = uuid;
            criterion.isChangeIcon = false;
            criterion.allowMix = true;
            criterion.mediaType = MediaInfo.PICTURE;
            return criterion;
        }

        /**
         * One picture, taken as the new icon.
         */
        public static Criterion create(String uuid) {
            Criterion criterion = new Criterion();
            criterion.maxLimit = 1;
            criterion.uuidIdentifier = uuid;
            criterion.isChangeIcon = true;
            criterion.allowMix = false;
            criterion.mediaType = MediaInfo.PICTURE;
            return criterion;
        }
    }

    /**
     * The media grid screen, as its presenter drives it.
     */
    public interface View {
        void setPresenter(Presenter presenter);

        void findViews();

        void setupAdapter();

        void setupListeners();

        /**
         * A batch of pictures was loaded; isAppend adds it to the model, else it replaces the
         * shown items.
         */
        void onItemsLoaded(List<MediaInfo> items, boolean isAppend);

        void notifyItemsChanged();

        void notifySelectionChanged();

        void requestRefresh();

        void resetItems(List<MediaInfo> items);

        void onModelChanged(MediaGroupStore model);

        void showTitle(String title);

        void showLoading(boolean showLoading);

        void showFilterArea(boolean isShown, String currentFolder);

        void showFolders(List<String> folders);

        void updateSendButton(int count, int maxCount, boolean isSendMode);

        void openPreview(Activity fromActivity, List<MediaInfo> data, int position, int maxcount,
                         List<MediaInfo> selected, String uuidIdentifier, boolean isCrop);

        Context getContext();

        void close();
    }

    /**
     * What the media grid screen asks of its presenter.
     */
    public interface Presenter {
        /**
         * Whether there is a request to serve; the screen sets itself up only then.
         */
        boolean isReady();

        void prepareView();

        void prepareAdapter();

        void prepareListeners();

        void loadItems();

        void restoreState(MediaGroupStore model);

        void refresh();

        void updateView();

        void previewAt(Activity activity, int index);

        void selectItem(MediaInfo item);

        void selectFilter(String folder);

        void toggleFilters();

        void showFilterDialog();

        /**
         * The preview sent its items: they are handed to the requester.
         */
        void addPhotos(List<MediaInfo> items);

        /**
         * The preview was left: its selection changes are shown.
         */
        void setPhotos(List<MediaInfo> items);

        void onPreviewClick();

        void onSend();

        void onBack();

        void release();
    }
}
