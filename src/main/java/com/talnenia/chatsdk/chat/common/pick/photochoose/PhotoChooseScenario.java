package com.talnenia.chatsdk.chat.common.pick.photochoose;

import android.app.Activity;
import android.content.Context;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

/**
 * The chat picker's contract between its media grid screen and its presenter. The request itself,
 * Criterion, is the gallery picker's one, which this class inherits.
 */
public class PhotoChooseScenario extends com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario {

    /**
     * The media grid screen, as PhotoChoosePresenter drives it.
     */
    public interface PhotoViewContract {
        void setPresenter(PhotoPresenterContract presenter);

        /**
         * The loaded media of the request; hideIndicator leaves out the select marks.
         */
        void showMediaList(List<MediaInfo> list, boolean hideIndicator);

        Context getContext();

        void notifyAdapter();

        void closePage();

        void updateSendButton(int selected, int max, boolean editing);

        void openMediaPicker(Activity act, List<MediaInfo> list, int current, int max, List<MediaInfo> selected,
                             String currentFolderName, boolean canEdit);

        void setNavTitle(String title);

        void updateFilterArea(boolean folderListVisible, String currentFolder);

        void setModel(PhotoChooseModel mod);

        void showFolders(List<String> folderList);

        void toggleLoading(boolean loading);

        void updateSelected(List<MediaInfo> mediaInfos);

        void initViews();

        void initListeners();
    }

    /**
     * What the media grid screen asks of its presenter.
     */
    public interface PhotoPresenterContract {
        /**
         * Sets up the screen's views and listeners.
         */
        void onStart();

        void refreshFolder();

        void loadMedia();

        void restoreModel(PhotoChooseModel model);

        void openPicker(Activity activity, int index);

        void toggleSelect(MediaInfo media);

        void updateTitle();

        void showFolders();

        void onFolderChanged(String folder);

        void exitEditing();

        void toggleEditing();

        /**
         * The preview sent its items: they are handed to the requester.
         */
        void onSelectionDone(List<MediaInfo> mediaInfos);

        /**
         * The preview was left: its selection changes are shown.
         */
        void onMediaLoaded(List<MediaInfo> mediaInfos);

        void onCancel();

        void loadSelectedThumbnails();

        void openPreview();
    }
}
