/*
 * Shows a paged leaderboard of users for one category. initData turns the intent's category id
 * into a locally stored category, then takes a switch bean from the intent or fetches one from the
 * server. The switch's local flag picks the local or the global leaderboard endpoint. loadTopUsers
 * fills the adapter with the first page and saves the next-page URL in navigateResult.
 * loadMoreUsers runs when the list is pulled up from its end; it reads that URL and moves it on to
 * the following page. Every request is observed on the main thread and handed to addSubscription.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.CategoryTopUserAdapter;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.UserMapper;
import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pull-up is the only refresh gesture used: initViews limits the list to pulling from the end, so
 * only onPullUpToRefresh does work.
 */
public class CategoryTopUserActivity extends MusSwipeBackActivity implements PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.fans_list_view)
    PullToRefreshListView mListView;
    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.layout_title)
    View mLayoutTitle;
    @BindView(R.id.close_icon)
    View mBackIcon;
    @BindView(R.id.top_title)
    AvenirTextView mTopTitle;
    /**
     * Stays null when the resolved id is 0; a null category makes initViews close the screen.
     */
    private Category category;
    /**
     * Copied from the switch bean by applySwitch; true selects the local leaderboard endpoint,
     * false the global one.
     */
    private boolean hasLocal = false;
    private CategoryTopUserAdapter adapter;
    /**
     * Paging cursor shared by loadTopUsers and loadMoreUsers: its base URL stays fixed while each
     * successful page replaces its path with the next-page URL. It is null until loadTopUsers
     * runs.
     */
    private BaseNavigateResult navigateResult;
    /**
     * Comes either from the intent's "switch" extra or from the first entry of the server's switch
     * list.
     */
    private CategoryLeaderSwitchBean.CategorySwitchBean switchBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_top_user);
        ButterKnife.bind(this);

        setPage(SPage.PAGE_CATEGORY_LEADERBOARD);
        // initData must run first, because initViews reads the category it sets.
        initData();
        initViews();
    }

    private void initData() {
        // Zero means "no category". An unparseable "cid" also leaves it at 0: for example, "abc"
        // makes parseInt throw, so the lookup below is skipped.
        int categoryId = 0;
        Intent intent = getIntent();
        if (intent.hasExtra("cid")) {
            // the "cid" extra may be of any type, so its string form is parsed
            try {
                categoryId = Integer.parseInt(intent.getExtras().get("cid").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Read only when "cid" is absent; a missing CATEGORY_ID also gives 0.
            categoryId = intent.getIntExtra("CATEGORY_ID", 0);
        }
        if (categoryId != 0)
            category = DaoFactory.getShaderDao().findById(categoryId);
        // A switch passed in the intent saves the network request for it.
        switchBean = (CategoryLeaderSwitchBean.CategorySwitchBean) intent.getSerializableExtra("switch");
        if (switchBean != null) {
            applySwitch();
        } else {
            loadCategorySwitch(categoryId);
        }
    }

    private void initViews() {
        if (category == null) {
            finish();
            return;
        }
        mListView.setOnRefreshListener(this);
        adapter = new CategoryTopUserAdapter(this);
        mListView.setAdapter(adapter);
        // Pulling from the end maps to onPullUpToRefresh, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The stored color has no leading '#', e.g. "FF5A5F" becomes "#FF5A5F". A malformed value
        // leaves the title background as it was.
        try {
            int color = Color.parseColor("#" + category.getColor());
            mLayoutTitle.setBackgroundColor(color);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The badge display name is placed into the localized title format string.
        String title = getString(R.string.top_category, category.getBadgeDisplayName());
        mTopTitle.setText(title);

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void applySwitch() {
        // Both values are needed: loadTopUsers reads hasLocal from the switch and the category id
        // from category.
        if (switchBean != null && category != null) {
            hasLocal = switchBean.isHasLocal();
            loadTopUsers();
        }
    }

    /**
     * Loads the first page. It converts each entry to a User that carries the entry's score,
     * replaces the adapter's rows and stores the next-page URL. The loading view is hidden after
     * any reply, successful or not, and on error.
     */
    private void loadTopUsers() {
        mLoadingView.show();
        if (hasLocal) {
            navigateResult = DiscoverNavigator.getLeaderLocalResult();
        } else {
            navigateResult = DiscoverNavigator.getLeaderGlobalResult();
        }
        // A service is built for each call from the navigate result's base URL, and the path comes
        // from the same object.
        Subscription subscription = RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getCategoryLeaderUserList(navigateResult.getPath(), category.getCategoryId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber receives an Object, so the reply is cast to the
                        // leaderboard page type here.
                        handleResponse((MusResponse<DiscoverPageBean<CategoryTopUserBean>>) o);
                    }

                    public void handleResponse(MusResponse<DiscoverPageBean<CategoryTopUserBean>> response) {
                        if (response.isSuccess()) {
                            DiscoverPageBean<CategoryTopUserBean> pageBean = response.getResult();
                            List<CategoryTopUserBean> beanList = pageBean.getList();
                            List<User> userList = new ArrayList<>();
                            for (CategoryTopUserBean beanUser : beanList) {
                                User user = UserMapper.toUser(beanUser.getUserVo());
                                user.setScore(beanUser.getScore());
                                userList.add(user);
                            }
                            adapter.setItems(userList);
                            // Overwriting the path makes the next loadMoreUsers call fetch the
                            // following page rather than this one again.
                            navigateResult.setPath(pageBean.getNext().getUrl());
                        }
                        mLoadingView.hide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.hide();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Appends the next page using the path saved by the previous load. If no load has run yet, it
     * only ends the pull gesture so the list's refresh indicator does not stay on screen.
     */
    private void loadMoreUsers() {
        if (navigateResult == null) {
            mListView.onRefreshComplete();
            return;
        }
        Subscription subscription = RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getMoreCategoryLeaderUserList(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse<DiscoverPageBean<CategoryTopUserBean>>) o);
                    }

                    public void handleResponse(MusResponse<DiscoverPageBean<CategoryTopUserBean>> response) {
                        if (response.isSuccess()) {
                            DiscoverPageBean<CategoryTopUserBean> pageBean = response.getResult();
                            List<CategoryTopUserBean> beanList = pageBean.getList();
                            List<User> userList = new ArrayList<>();
                            for (CategoryTopUserBean beanUser : beanList) {
                                User user = UserMapper.toUser(beanUser.getUserVo());
                                user.setScore(beanUser.getScore());
                                userList.add(user);
                            }
                            // Appends to the current rows, whereas the first load replaces them.
                            adapter.addAllItems(userList);
                            navigateResult.setPath(pageBean.getNext().getUrl());
                        }
                        // The pull gesture ends whether or not the reply succeeded; onError does
                        // the same.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListView.onRefreshComplete();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Left empty because the list mode only allows pulling from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMoreUsers();
    }

    /**
     * Asks the server which leaderboard applies to the category, keeps the first switch entry and
     * then loads users. An empty list, a failed reply or an error leaves the loading view hidden
     * and the list empty.
     */
    private void loadCategorySwitch(int categoryId) {
        mLoadingView.show();
        // This is a local variable, separate from the navigateResult field that paging uses.
        BaseNavigateResult navigateResult = DiscoverNavigator.getLeaderSwitchResult();
        Subscription subscription = RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getCategoryLeaderSwitch(navigateResult.getPath(), categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse<CategoryLeaderSwitchBean>) o);
                    }

                    public void handleResponse(MusResponse<CategoryLeaderSwitchBean> response) {
                        // The loading view is hidden before applySwitch, which shows it again for
                        // the user request.
                        mLoadingView.hide();
                        if (response.isSuccess()) {
                            CategoryLeaderSwitchBean switchBean = response.getResult();
                            List<CategoryLeaderSwitchBean.CategorySwitchBean> switchBeans = switchBean.getList();
                            if (CollectionUtils.isNotEmpty(switchBeans)) {
                                // The outer-class qualifier is needed because the local switchBean
                                // shadows the field.
                                CategoryTopUserActivity.this.switchBean = switchBeans.get(0);
                                applySwitch();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingView.hide();
                    }
                });
        addSubscription(subscription);
    }
}
