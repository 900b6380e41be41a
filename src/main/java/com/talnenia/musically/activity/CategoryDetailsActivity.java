/*
 * Shows one category's detail screen: a header with the category's image, title, contributor
 * handle and top-three leaderboard icons, above a three-tab video list of trending, popular and
 * recent items shown by a CustomTabView. The activity is the tab view's data source. The tab view
 * asks for pages through requestPage, and each tab's loader fetches from that tab's stored next
 * URL. Loaded ids go back to the tab view, as a PageListener, through refreshTab. Paging state for
 * each tab lives in its next-URL field and in the noMorePages slot with the same index. Tab
 * switches end the tracking of the old tab's page and start it for the new one.
 */
package com.talnenia.musically.activity;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.base.view.BaseView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.category.CategoryActionHandler;
import app.media.SimpleSubscriber;
import com.facebook.drawee.controller.BaseControllerListener;
import app.media.FrescoImageHelper;
import com.talnenia.musically.customview.CustomTabView;
import com.talnenia.musically.listener.PageListener;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.MusicalConverter;
import app.media.ServerConfigCache;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.CategoryUtils;
import app.media.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import rx.android.schedulers.AndroidSchedulers;

/**
 * In every data-source method below, tab index 0 is trending, 1 is popular and 2 is recent; other
 * indices fall through each switch untouched.
 */
public class CategoryDetailsActivity extends BaseFragmentActivity implements BaseView, CustomTabView.TabDataSource {

    /**
     * Filled by the generated binding during ButterKnife.bind in onCreate, so it is null before
     * that call.
     */
    @BindView(R.id.tab_view)
    CustomTabView mTabView;

    private Category category;
    private AvenirTextView headTitleView;

    /**
     * Each tab's URL for its next request; it starts at, and on reset returns to, the category
     * landing path, then follows the next links the server returns.
     */
    private String trendingNextUrl;
    private String popularNextUrl;
    private String recentNextUrl;

    /**
     * True for a tab once its last loaded page had no next link.
     */
    private final boolean[] noMorePages = new boolean[3];

    /**
     * Stays null when the tab view does not implement PageListener, and refreshTab then drops
     * every loaded page.
     */
    private PageListener pageListener;

    private ImageView placeHolder;
    private SimpleDraweeView tabHeadImage;
    private ImageView backButton;
    private AvenirTextView contributorHandleView;
    private AvenirTextView postVideoButton;

    private SimpleDraweeView firstIcon;
    private SimpleDraweeView secondIcon;
    private SimpleDraweeView thirdIcon;

    /**
     * First entry of the leaderboard-switch response. It is null until that call succeeds with a
     * non-empty list, and it stays null for the "others" category, which never makes the call.
     */
    private CategoryLeaderSwitchBean.CategorySwitchBean topLeader;

    private CategoryActionHandler pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        ButterKnife.bind(this);
        // All screen setup runs in hideLoading, which must follow ButterKnife.bind because it uses
        // mTabView right away.
        hideLoading();
    }

    private void hideLoading() {
        trendingNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();
        popularNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();
        recentNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();

        // A missing extra reads as 0, which skips the lookup and leaves category null, so the
        // activity finishes just below.
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        if (categoryId != 0) {
            category = DaoFactory.getShaderDao().findById(categoryId);
        }
        // Returning right after finish stops every later step, each of which dereferences
        // category, from running.
        if (category == null) {
            finish();
            return;
        }
        if (mTabView instanceof PageListener) {
            pageListener = (PageListener) mTabView;
        }
        pageAdapter = new CategoryActionHandler(this, this, categoryId);

        mTabView.setItemLayout(R.layout.layout_category_tabtitle, R.id.title_text, R.id.select_indicator);
        mTabView.setHeaderLayout(R.layout.layout_tab_head_view, R.id.tab_title_container);
        mTabView.bindDataSource(this);

        placeHolder = (ImageView) findViewById(R.id.place_holder);
        tabHeadImage = (SimpleDraweeView) findViewById(R.id.tab_head_img);
        contributorHandleView = (AvenirTextView) findViewById(R.id.contributor_handle);
        headTitleView = (AvenirTextView) findViewById(R.id.head_title);
        postVideoButton = (AvenirTextView) findViewById(R.id.post_video_btn);
        backButton = (ImageView) findViewById(R.id.back_button);

        AvenirTextView tx_leaderboard = (AvenirTextView) findViewById(R.id.tx_leaderboard);
        tx_leaderboard.setText(getString(R.string.top_category, category.getBadgeDisplayName()));

        View bgOne = findViewById(R.id.bg_first);
        View bgTwo = findViewById(R.id.bg_second);
        View bgThree = findViewById(R.id.bg_third);
        setCircleBackground(bgOne);
        setCircleBackground(bgTwo);
        setCircleBackground(bgThree);

        firstIcon = (SimpleDraweeView) findViewById(R.id.icon_first);
        secondIcon = (SimpleDraweeView) findViewById(R.id.icon_second);
        thirdIcon = (SimpleDraweeView) findViewById(R.id.icon_third);
        View topLeaderGroup = findViewById(R.id.top_category_lover);
        // The listener reads topLeader at click time, so a click before the leaderboard response
        // arrives passes null to the launcher.
        topLeaderGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY_LEADERBOARD")
                    .putData("category_id", category.getCategoryId())
                    .send();
                ActivityLauncher.openCategoryTopUsersWithSwitch(currentActivity, category.getCategoryId(), topLeader);
            }
        });

        // The "others" category has no leaderboard
        if (CategoryUtils.isOthersId(category.getCategoryId())) {
            topLeaderGroup.setVisibility(View.GONE);
            tx_leaderboard.setVisibility(View.GONE);
        } else {
            loadLeaderboard();
        }

        // A result of 0 means no bundled icon for this category name, so the placeholder keeps its
        // layout background.
        int draw = CategoryUtils.getCategoryIcon(category.getCategoryName());
        if (draw != 0) {
            placeHolder.setBackground(getResources().getDrawable(draw));
        }

        FrescoImageHelper.loadImageFull(category.getMusicallyWebp(), tabHeadImage, 0, 0, true, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                // INVISIBLE rather than GONE keeps the placeholder's space in the layout once the
                // loaded image is shown.
                placeHolder.setVisibility(View.INVISIBLE);
            }
        });
        contributorHandleView.setText("@" + category.getContributorHandle());
        headTitleView.setText(category.getDisplayName());
        postVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a post from starting once the activity is already finishing.
                if (!isFinishing()) {
                    pageAdapter.postVideo();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The view's background must be a GradientDrawable or the cast throws; only its fill colour
     * changes to white, and its shape stays as defined.
     */
    private void setCircleBackground(View view) {
        GradientDrawable shapeDrawable = (GradientDrawable) view.getBackground();
        shapeDrawable.setColor(getResources().getColor(R.color.white));
    }

    private void loadLeaderboard() {
        // This chain does not move results to the main thread; loadLeaderUsers, called from
        // onNext, starts its own request whose results are observed on the main thread.
        RetrofitManager.getInstance().create(APIService.class)
            .getCategoryLeaderSwitch(DiscoverNavigator.getLeaderSwitchResult().getPath(), category.getCategoryId())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object response) {
                    handleResponse((MusResponse<CategoryLeaderSwitchBean>) response);
                }

                private void handleResponse(MusResponse<CategoryLeaderSwitchBean> response) {
                    if (response.isSuccess()) {
                        List<CategoryLeaderSwitchBean.CategorySwitchBean> list = response.getResult().getList();
                        // Only the first entry is kept. An empty list leaves topLeader null and
                        // loads no leader icons.
                        if (!list.isEmpty()) {
                            topLeader = list.get(0);
                            loadLeaderUsers();
                        }
                    }
                }
            });
    }

    private void loadLeaderUsers() {
        String leaderUrl;
        // hasLocal chooses the local leaderboard path over the global one; this method runs only
        // after topLeader has been set to a non-null entry.
        if (topLeader.isHasLocal()) {
            leaderUrl = DiscoverNavigator.getLeaderLocalResult().getPath();
        } else {
            leaderUrl = DiscoverNavigator.getLeaderGlobalResult().getPath();
        }
        RetrofitManager.getInstance().create(APIService.class)
            .getCategoryLeaderUserList(leaderUrl, category.getCategoryId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object response) {
                    handleResponse((MusResponse<DiscoverPageBean<CategoryTopUserBean>>) response);
                }

                private void handleResponse(MusResponse<DiscoverPageBean<CategoryTopUserBean>> response) {
                    if (response.isSuccess()) {
                        List<CategoryTopUserBean> list = response.getResult().getList();
                        // Only indices 0 to 2 map to icons. With five users the last two fall
                        // through the switch, and with two users the third icon keeps whatever it
                        // showed before.
                        for (int i = 0; i < list.size(); i++) {
                            switch (i) {
                                case 0:
                                    FrescoImageHelper.loadCircleImageKeepHierarchy(list.get(i).getUserVo().getIcon(), firstIcon);
                                    break;
                                case 1:
                                    FrescoImageHelper.loadCircleImageKeepHierarchy(list.get(i).getUserVo().getIcon(), secondIcon);
                                    break;
                                case 2:
                                    FrescoImageHelper.loadCircleImageKeepHierarchy(list.get(i).getUserVo().getIcon(), thirdIcon);
                                    break;
                            }
                        }
                    }
                }
            });
    }

    /**
     * When reset is true, paging restarts from the landing path and always sends a request, even
     * after the last page. A non-reset call after the last page sends nothing and reports an empty
     * list through onPageLoaded, so the tab view still gets an answer.
     */
    private void loadTrendingPage(final boolean reset) {
        if (reset) {
            trendingNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();
        } else if (noMorePages[0]) {
            refreshTab(0, new ArrayList<Long>(), false);
            return;
        }
        RetrofitManager.getInstance().create(APIService.class)
            .getCategoryMusicalList(trendingNextUrl, category.getCategoryId(), "trending")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object response) {
                    handleResponse((MusResponse<DiscoverPageBean<MusicalVO>>) response);
                }

                private void handleResponse(MusResponse<DiscoverPageBean<MusicalVO>> response) {
                    // A non-success response changes neither the URL, the flag nor the tab; the
                    // tab view gets no callback for this request.
                    if (response.isSuccess()) {
                        // The next URL is advanced before the ids are delivered, so the following
                        // request for this tab continues from the new page. The last page has no
                        // next link; the URL stays as it was and no further page is fetched
                        // until a refresh.
                        noMorePages[0] = response.getResult().getNext() == null;
                        if (!noMorePages[0]) trendingNextUrl = response.getResult().getNext().getUrl();
                        // For example, page one with a next link stores that URL and clears the
                        // flag. Page two without one sets noMorePages[0], so the next non-reset
                        // call returns an empty list at once.
                        ArrayList<Long> ids = MusicalConverter.toMusicalIds(response.getResult().getList(),
                            true);
                        refreshTab(0, ids, reset);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Errors go only to SimpleSubscriber's own handling; no refreshTab call
                    // follows, so the tab view hears nothing back.
                    super.onError(throwable);
                }
            });
    }

    /**
     * Same paging rules as loadTrendingPage, using tab index 1, popularNextUrl and the "popular"
     * list type.
     */
    private void loadPopularPage(final boolean reset) {
        if (reset) {
            popularNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();
        } else if (noMorePages[1]) {
            refreshTab(1, new ArrayList<Long>(), false);
            return;
        }
        RetrofitManager.getInstance().create(APIService.class)
            .getCategoryMusicalList(popularNextUrl, category.getCategoryId(), "popular")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object response) {
                    handleResponse((MusResponse<DiscoverPageBean<MusicalVO>>) response);
                }

                private void handleResponse(MusResponse<DiscoverPageBean<MusicalVO>> response) {
                    if (response.isSuccess()) {
                        // The flag is set before the URL is read, so a missing next link never
                        // dereferences null and leaves the last URL in place.
                        noMorePages[1] = response.getResult().getNext() == null;
                        if (!noMorePages[1]) popularNextUrl = response.getResult().getNext().getUrl();
                        ArrayList<Long> ids = MusicalConverter.toMusicalIds(response.getResult().getList(),
                            true);
                        // reset decides whether the ids replace the tab's contents or are
                        // appended, through refreshTab.
                        refreshTab(1, ids, reset);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }
            });
    }

    /**
     * Same paging rules as loadTrendingPage, using tab index 2, recentNextUrl and the "recent"
     * list type.
     */
    private void loadRecentPage(final boolean reset) {
        if (reset) {
            recentNextUrl = DiscoverNavigator.getCategoryLandingResult().getPath();
        } else if (noMorePages[2]) {
            refreshTab(2, new ArrayList<Long>(), false);
            return;
        }
        RetrofitManager.getInstance().create(APIService.class)
            .getCategoryMusicalList(recentNextUrl, category.getCategoryId(), "recent")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object response) {
                    handleResponse((MusResponse<DiscoverPageBean<MusicalVO>>) response);
                }

                private void handleResponse(MusResponse<DiscoverPageBean<MusicalVO>> response) {
                    if (response.isSuccess()) {
                        noMorePages[2] = response.getResult().getNext() == null;
                        if (!noMorePages[2]) recentNextUrl = response.getResult().getNext().getUrl();
                        ArrayList<Long> ids = MusicalConverter.toMusicalIds(response.getResult().getList(),
                            true);
                        // Ids reach the tab only after recentNextUrl has moved on, so a follow-up
                        // request made from the listener continues from the new page.
                        refreshTab(2, ids, reset);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }
            });
    }

    /**
     * A reset sends the ids as a refreshed page, and any other call sends them as a loaded page.
     * Results arriving while the activity is finishing, or with no listener, are dropped.
     */
    private void refreshTab(int tabIndex, List<Long> ids, boolean reset) {
        if (!isFinishing() && pageListener != null) {
            if (reset) {
                pageListener.onPageRefreshed(ids, tabIndex);
            } else {
                pageListener.onPageLoaded(ids, tabIndex);
            }
        }
    }

    @Override
    public String getTabTitle(int index) {
        // Indices outside 0 to 2 get an empty title.
        String title = "";
        switch (index) {
            case 0:
                title = getString(R.string.trending);
                break;
            case 1:
                title = getString(R.string.popular);
                break;
            case 2:
                title = getString(R.string.mus_recent);
                break;
        }
        return title;
    }

    @Override
    public int getTabCount() {
        return 3;
    }

    @Override
    public int getCurrentTab() {
        // Besides choosing the tab, each call starts page tracking for it: trending when enabled,
        // otherwise popular.
        int index = 0;
        if (isTabEnabled(0)) {
            index = 0;
            trackPageStart(SPage.PAGE_CATEGORY_DETAIL_TRENDING);
        } else {
            index = 1;
            trackPageStart(SPage.PAGE_CATEGORY_DETAIL_POPULAR);
        }
        return index;
    }

    @Override
    public int getDefaultTab() {
        // Returns popular, which differs from getCurrentTab whenever trending is enabled.
        return 1;
    }

    @Override
    public void requestPage(int tabIndex, boolean reset) {
        // Indices other than 0 to 2 request nothing, and their tab gets no callback.
        switch (tabIndex) {
            case 0:
                loadTrendingPage(reset);
                break;
            case 1:
                loadPopularPage(reset);
                break;
            case 2:
                loadRecentPage(reset);
                break;
        }
    }

    @Override
    public void onTabSwitched(int oldTab, int newTab) {
        // The old tab's page end is recorded before the new tab's click event and page start are
        // sent.
        switch (oldTab) {
            case 0:
                trackPageEnd(SPage.PAGE_CATEGORY_DETAIL_TRENDING);
                break;
            case 1:
                trackPageEnd(SPage.PAGE_CATEGORY_DETAIL_POPULAR);
                break;
            case 2:
                trackPageEnd(SPage.PAGE_CATEGORY_DETAIL_RECENT);
                break;
        }
        switch (newTab) {
            case 0:
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY_TRENDING")
                    .putData("category_id", category.getCategoryId())
                    .send();
                trackPageStart(SPage.PAGE_CATEGORY_DETAIL_TRENDING);
                break;
            case 1:
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY_POPULAR")
                    .putData("category_id", category.getCategoryId())
                    .send();
                trackPageStart(SPage.PAGE_CATEGORY_DETAIL_POPULAR);
                break;
            case 2:
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY_RECENT")
                    .putData("category_id", category.getCategoryId())
                    .send();
                trackPageStart(SPage.PAGE_CATEGORY_DETAIL_RECENT);
                break;
        }
    }

    @Override
    public boolean isTabEnabled(int index) {
        // Every index other than 0, including out-of-range ones, returns true.
        boolean enabled = true;

        // Only the trending tab can be switched off by server config
        switch (index) {
            case 0:
                enabled = ServerConfigCache.showCategoryTrending(false);
                break;
        }

        return enabled;
    }

    @Override
    public String getEmptyHint(int index) {
        // Returns the tab's current next URL, which is the landing path before any load or after a
        // reset; it is null for indices outside 0 to 2.
        String hint = null;

        switch (index) {
            case 0:
                hint = trendingNextUrl;
                break;
            case 1:
                hint = popularNextUrl;
                break;
            case 2:
                hint = recentNextUrl;
                break;
        }

        return hint;
    }

    @Override
    public boolean isIdle() {
        // True until the activity starts finishing, matching the guard used by refreshTab.
        return !isFinishing();
    }

    /**
     * The page becomes the screen's current page, so pausing and resuming report it too.
     */
    private void trackPageStart(SPage page) {
        // setPage runs first so that enterPage enters the page just set.
        setPage(page);
        enterPage();
    }

    private void trackPageEnd(SPage page) {
        // Only pops the given page from the application-wide tracker; it does not reset this
        // screen's current page.
        MusicallyApplication.getInstance().getPageStackTracker().popPage(page);
    }
}
