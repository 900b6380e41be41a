/*
 * Shows one category: a CategoryHeadView header, a title, top users and a paged set of tabs, all
 * filled in through CategoryContract.View2 callbacks. initComponents creates the presenter and
 * attaches this view. initState then reads the category id from the intent, asks for the tabs and
 * either requests the category or reuses one already held. showCategory loads the leader switch
 * only for categories that are not "others". showTabs builds the pager adapter and turns on
 * coordinator scrolling once tabs exist. Tab changes are sent as user click events named by tab
 * key.
 */
package com.talnenia.musically.detail.categorydetail;

import android.os.Bundle;

import com.talnenia.musically.R;
import com.talnenia.musically.detail.BaseDetailActivity;
import com.talnenia.musically.detail.categorydetail.view.CategoryHeadView;
import com.talnenia.musically.detail.detailmusical.adapter.DetailViewPagerAdapter;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;

import java.util.List;

import app.media.CategoryContract;
import app.media.CategoryPresenter;
import app.media.CategoryUtils;

public class CategoryDetailsActivity extends BaseDetailActivity<CategoryHeadView> implements CategoryContract.View2 {

    /**
     * Taken from the intent in initState. It is also the id passed when loading the leader switch
     * and building the pager adapter.
     */
    private int                      categoryId;
    private Category                 category;
    private List<String>             tabNames;
    /**
     * Null until setSwipeListener runs, and initState and showCategory both dereference it.
     */
    private CategoryContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_CATEGORY_DETAIL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_details;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSwipeListener(new CategoryPresenter());
    }

    @Override
    public void usesCustomTitleBar() {
        // Called from the base class before the header is added, so content must be assigned here.
        content = new CategoryHeadView(this);
    }

    @Override
    public void onTabSelected(int position) {
        // tabNames stays null until showTabs accepts a non-empty list, so tab changes before then
        // send no event.
        if (tabNames != null) {
            String tabName = tabNames.get(position);
            createUserEvent("USER_CLICK",
                    "CLICK_CATEGORY_TAB")
                    .putData("tab_name", tabName)
                    .send();
        }
    }

    @Override
    protected void initState() {
        // Falls back to 0 when the extra is absent.
        categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        presenter.loadTabs(categoryId);
        // On first entry category is null, so the presenter is asked for it. If a category was
        // already shown, it is displayed again without a request.
        if (category == null) {
            presenter.selectCategory(categoryId);
        } else {
            showCategory(category);
        }
    }

    @Override
    public void showCategory(Category category) {
        // A null result is ignored, which leaves the title and header unchanged.
        if (category == null) {
            return;
        }
        this.category = category;
        setTitleText(this.category.getDisplayName());
        content.setCategory(category);

        // "Others" categories hide the header image area and skip the leader-switch request. For
        // every other category, the request uses the intent's categoryId.
        if (CategoryUtils.isOthersId(this.category.getCategoryId())) {
            content.hideImageContainer();
        } else {
            presenter.loadLeaderSwitch(categoryId);
        }
    }

    @Override
    public void showLeaderSwitch(CategoryLeaderSwitchBean.CategorySwitchBean categorySwitchBean,
                                 List<CategoryTopUserBean> list) {
        content.bindTopUsers(categorySwitchBean, list);
    }

    @Override
    public void showTabs(List<String> tabKey,
                         List<String> tabTitle,
                         MusicalPage musicalPage,
                         int position,
                         String fromSource) {
        // Null or empty tab keys are ignored, so coordinator scrolling stays off and the pager
        // gets no adapter.
        if (tabKey == null || tabKey.isEmpty()) {
            return;
        }

        // Coordinator scrolling, disabled in the base initComponents, is turned on here only once
        // there are tabs.
        enableCoordinatorScroll();
        tabNames = tabKey;
        DetailViewPagerAdapter mPagerAdapter = new DetailViewPagerAdapter(getSupportFragmentManager(),
                3, categoryId, tabKey, tabTitle,
                musicalPage, position, fromSource);
        mVpContainer.setAdapter(mPagerAdapter);

        // Only selects the requested page when it is in range. Example: with 3 pages, position 5
        // leaves the pager on its current item.
        if (position < mPagerAdapter.getCount()) {
            mVpContainer.setCurrentItem(position);
        }
    }

    /**
     * Despite its name, this stores the presenter and attaches this activity as its view, so later
     * presenter callbacks reach it.
     */
    public void setSwipeListener(CategoryContract.Presenter presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }
}
