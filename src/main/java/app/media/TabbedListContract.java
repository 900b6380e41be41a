/*
 * Pairs a presenter that loads a question's musicals with a view that shows them under named tabs,
 * one tab preselected.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;

import java.util.List;

public interface TabbedListContract {

    interface Presenter {
        void attachView(View2 view);

        void loadTabs(final long id);
    }

    interface View2 extends BaseViewContract.BaseView {
        void showTabs(List<String> tabNames, List<String> tabTitles,
                        MusicalPage log, int currentIndex, String baseUrl);
    }
}
