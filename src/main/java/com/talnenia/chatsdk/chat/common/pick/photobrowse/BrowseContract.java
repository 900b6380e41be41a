/*
 * Pairs a presenter that owns the browsing and selection logic with a view that only renders what
 * it is told. The view first receives its presenter through onResult, then the presenter drives it
 * from onDone.
 */
package com.talnenia.chatsdk.chat.common.pick.photobrowse;

import android.content.Context;

import com.talnenia.chatsdk.chat.common.pick.callback.Callback;
import com.talnenia.chatsdk.chat.common.pick.callback.ResultListener;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

public class BrowseContract {

    public interface Presenter extends Callback {
        void confirmSelection();
        void cancelSelection();
        void refreshCurrentPage();
        void toggleSelect();
        void toggleOriginal();
        void onPageSelected(int position);
        void returnResult();
    }

    /**
     * Package-private, so only classes in this package can implement it; PhotoBrowseActivity does.
     */
    interface BrowseView extends ResultListener<Presenter> {
        void setNavText(String s);

        void setChooseSelected(boolean selected);

        void setOriginalSelected(boolean selected);

        void setCurrentPage(int position);

        void showPhotos(List<MediaInfo> mediaList, boolean isChooseMode);

        /**
         * The second argument receives the presenter's maxCount and is shown as the denominator of
         * the count.
         */
        void updateSendText(int current, int allSelectedSize, boolean isChooseMode);

        void setLoading(boolean isShow);

        void bindEvents();

        void setIconDrawables();

        void close();

        Context currentContext();

        void initViews();
    }
}
