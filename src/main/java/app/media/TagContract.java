/*
 * Pairs a tag presenter that looks up a tag by name and loads its tabbed musical page with a view
 * that shows the tag and the tabs.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.MusicalTag;

import java.util.List;

public class TagContract {

    public interface Presenter {
        void attachView(View2 view);

        void searchTagByName(String searchKey);

        void loadTabs(String currentTab);
    }

    public interface View2 extends BaseViewContract.BaseView {
        void showTabs(List<String> tabNames, List<String> tabTitles,
                         MusicalPage log, int currentIndex, String baseUrl);

        void showTag(final MusicalTag musicTag);
    }
}
