/*
 * Pairs the view and presenter of the photo browser: the presenter pushes title, counter,
 * selection and loading state into View2, and the view reports page changes, toggles and confirm
 * or cancel.
 */
package app.media;

import android.content.Context;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

public class PhotoChooseContract {
    public interface View2 extends BaseView<Presenter> {

        void setCurrentPosition(int position);

        /**
         * selected is the count chosen on this screen plus items picked earlier; max is the cap
         * and multi tells whether several items may be chosen.
         */
        void setCounter(int selected, int max, boolean multi);

        void setTitle(String title);

        void showList(List<MediaInfo> video, boolean multiChoice);

        void setSelected(boolean isSelected);

        void setOriginal(boolean isOriginal);

        void resetList();

        void setLoading(boolean loading);

        void refresh();

        void closeScreen();

        Context getContext();

        void notifyDataChanged();
    }

    public interface Presenter extends BasePresenter {
        void setPosition(int position);

        void confirm();

        void cancel();

        void onItemChanged();

        void onToggleSelect();

        void onItemsReady();
    }
}
