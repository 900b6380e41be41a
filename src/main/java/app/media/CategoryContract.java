/*
 * MVP contract for a category screen. The presenter gets a View2 through attachView, then loads
 * the category, its tabs and its leader switch and pushes each result into the matching view
 * method. View2 extends the base view, so the presenter can also report errors, hide the loader
 * and reach a Context.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;

import java.util.List;

public interface CategoryContract {

    interface View2 extends BaseViewContract.BaseView {

        void showCategory(Category category);


        void showTabs(List<String> tabNames, List<String> tabTitles, MusicalPage data, int currentTab,
                      String baseUrl);

        void showLeaderSwitch(CategoryLeaderSwitchBean.CategorySwitchBean modal, List<CategoryTopUserBean> users);


    }

    interface Presenter {

        void attachView(View2 view);

        void selectCategory(int categoryId);

        void loadTabs(final int categoryId);

        void loadLeaderSwitch(final int categoryId);
    }

}
