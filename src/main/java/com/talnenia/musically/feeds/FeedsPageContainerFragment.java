/*
 * Hosts the home feed: a pager of child fragments built from the home tab's children, with a
 * two-tab title strip and a find-friends button above it. loadData builds the fragments, picks the
 * start page, wires the pager, the page-change listener and tab click reporting, and subscribes to
 * bus events. Each page selection goes through switchPage, which restyles the two tab titles,
 * moves refresh icons and asks the selected child to refresh. With switch type 102, a drag
 * cross-fades a bitmap snapshot of the header against the live header. Visibility and reporting
 * calls from the host go to the current child, or to every child when hiding.
 */
package com.talnenia.musically.feeds;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.customview.CustomDisScrollViewPager;
import com.talnenia.musically.feeds.adapter.CustomFragmentPagerAdapter;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.BaseFragment;
import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;
import com.talnenia.musically.preview.view.PostMusicalLoadingView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.ArrayList;
import java.util.List;

import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.CoinsManager;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.EventReporter;
import app.media.FragmentInfo;
import app.media.MusicalHelper;
import app.media.AppNavigator;
import app.media.OptionItem;
import app.media.ScreenUtils;
import app.media.SeekBarEvent;
import app.media.ShowListView;
import app.media.SimpleSubscriber;

import android.support.v4.view.PagerAdapter;

import rx.android.schedulers.AndroidSchedulers;

public class FeedsPageContainerFragment extends MusFragment {

    @BindView(R.id.title_layout)
    ViewGroup mTitleLayout;

    /**
     * Holds a bitmap snapshot of mTitleLayout during a drag in switch type 102. A null drawable
     * means no snapshot yet; it is cleared when the pager returns to idle.
     */
    @BindView(R.id.fake_title_layout)
    ImageView mFakeTitleView;

    @BindView(R.id.tv_friend_unread_msg_count)
    TextView mUnreadFriendMsgCountView;

    @BindView(R.id.tv_unread_msg_count)
    TextView mUnreadStrangerMsgCountView;

    @BindView(R.id.feeds_viewpager)
    CustomDisScrollViewPager mViewPager;

    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTabLayout;

    @BindView(R.id.iv_find_friends)
    ImageView mIvFindFriends;

    @BindView(R.id.btn_find_friend)
    IconView mFindFriend;

    @BindView(R.id.layout_inbox)
    RelativeLayout mInboxLayout;

    /**
     * The home tab, read in loadData. It is null until then, which is why onConfigurationChanged
     * checks it.
     */
    private FragmentInfo feedsInfo;
    private CustomFragmentPagerAdapter pagerAdapter;
    /**
     * -1 means no override. Any other value replaces the chosen start page when there is more than
     * one fragment; the value is not range-checked.
     */
    public int initialPage = -1;
    /**
     * fragments and fragmentInfos are parallel lists: fragmentInfos.get(i) is the child that
     * produced fragments.get(i).
     */
    private ArrayList<MusFragment> fragments = new ArrayList<>();
    private ArrayList<FragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Filled by TabTitleAdapter.createTabView at the tab's position, so index 0 and 1 match tabs 0
     * and 1.
     */
    private ArrayList<TabHolder> tabHolders = new ArrayList<>();
    /**
     * Used only while loadData runs. It is reset to -1 once currentFragment has been set.
     */
    private int selectedPosition = 0;
    private Fragment currentFragment;
    /**
     * The pager item when the drag snapshot was taken. It picks the direction of the cross-fade in
     * updateFakeTitle.
     */
    private int lastPosition = 0;
    /**
     * Set by loading-view visibility events. It is read again after rotation and when tab 0 is
     * selected, so the button stays hidden while loading is shown.
     */
    private boolean findFriendsHidden = false;

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Landscape hides the tab strip and find-friends button and stops swiping. Portrait restores
     * them: the strip only with at least two fragments, the button from findFriendsHidden, and
     * paging from the switch type. Views are null-checked because this can arrive before the views
     * are bound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mSmartTabLayout != null)
                mSmartTabLayout.setVisibility(ViewGroup.INVISIBLE);
            if (mIvFindFriends != null)
                mIvFindFriends.setVisibility(ViewGroup.INVISIBLE);
            if (mViewPager != null)
                mViewPager.setPagingEnabled(false);
        } else {
            if (fragments.size() >= 2 && mSmartTabLayout != null)
                mSmartTabLayout.setVisibility(ViewGroup.VISIBLE);
            if (mIvFindFriends != null)
                mIvFindFriends.setVisibility(findFriendsHidden ? View.GONE : ViewGroup.VISIBLE);
            if (mViewPager != null) {
                // Before loadData has run there is no home tab, so paging is left as it is.
                if (feedsInfo != null) {
                    boolean pagingEnabled;
                    pagingEnabled = feedsInfo.getChildrenSwitchType() == 101 || feedsInfo
                            .getChildrenSwitchType() == 102;
                    mViewPager.setPagingEnabled(pagingEnabled);
                }
            }
        }
    }

    /**
     * Does the same as the mFindFriend click listener set in loadData.
     */
    @OnClick(R.id.iv_find_friends)
    public void clickFindFriends() {
        AppNavigator.openFindOrInviteFriends(getActivity());
    }

    /**
     * Takes effect only if called before loadData, because chooseStartPage reads it there.
     */
    public void setInitialPage(int page) {
        initialPage = page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoinsManager.getInstance().init(AppGlobals.getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feeds_page;
    }

    /**
     * Start page rule: with zero or one fragment the page stays 0. Otherwise isNewUser false gives
     * 1, and isNewUser true gives 0 unless the tab-events branch finds an index. A set initialPage
     * then overrides either. Example: two fragments, isNewUser false, initialPage -1 gives 1;
     * initialPage 0 gives 0.
     */
    private void chooseStartPage() {
        selectedPosition = 0;
        int lastExitPosition;
        if (fragments.size() > 1) {
            if (isNewUser()) {
                if (MusInfoStructureManager.getInstance().isTabEventsEnabled()) {
                    // The stored exit position only gates this branch. The page actually chosen
                    // comes from findChildIndex(feedsInfo).
                    lastExitPosition = AppPrefs.getInstance().getLastExitPageSonNumber(-1);
                    // A negative stored value, including the -1 default, keeps page 0.
                    if (lastExitPosition >= 0) {
                        int current = -1;
                        current = MusInfoStructureManager.getInstance().findChildIndex(feedsInfo);
                        // A negative index from findChildIndex also keeps page 0.
                        if (current >= 0) {
                            selectedPosition = current;
                        }
                    }
                }
            } else {
                selectedPosition = 1;
            }
            if (initialPage != -1) {
                selectedPosition = initialPage;
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        subscribeEvents();
        feedsInfo = MusInfoStructureManager.getInstance().getHomeTab();
        // A child whose fragment is null is skipped and reported, so fragments can be shorter than
        // feedsInfo.getChildren(). fragmentInfos keeps the child of each created fragment.
        for (FragmentInfo info : feedsInfo.getChildren()) {
            MusFragment fragment = MusInfoStructureManager.createFragment(info);
            if (fragment != null) {
                fragments.add(fragment);
                fragmentInfos.add(info);
            } else {
                EventReporter.reportFragmentNullEvent("getFragmentByInfo: " + MusInfoStructureManager.getInstance()
                        .getDiscoveryTab());
            }
        }
        chooseStartPage();
        mInboxLayout.setVisibility(View.GONE);

        // The adapter gets the activity's fragment manager, not this fragment's child manager.
        pagerAdapter = new CustomFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The start page is set before the listener is attached, so no onPageSelected (and no
        // switchPage) runs for it. currentFragment is set directly at the end instead.
        mViewPager.setCurrentItem(selectedPosition, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // True while the user is dragging: set on scroll state 1 and cleared on state 0.
            // onPageSelected reads it to choose a delayed switch.
            private boolean dragging = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only switch type 102 animates the header while scrolling.
                if (feedsInfo.getChildrenSwitchType() == 102) {
                    updateFakeTitle(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(final int state) {
                // Copied into a final local because the Runnable below runs later, after dragging
                // may have changed.
                final boolean dragOut = dragging;
                // During a type-102 drag, title colors are handled by updateFakeTitle, so they are
                // not reset here.
                if (feedsInfo.getChildrenSwitchType() != 102 || !dragOut) {
                    refreshTabColors();
                }
                if (dragOut) {
                    // After a drag, switchPage runs 300 ms later with smoothScroll true. A tap or
                    // programmatic change runs it at once with false.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchPage(state, dragOut);
                        }
                    }, 300L);
                } else {
                    switchPage(state, dragOut);
                }

                // The current tab is recorded immediately, even when switchPage itself is delayed.
                // The value is used as an index into the children that have fragments.
                MusInfoStructureManager.getInstance().applyTab(fragmentInfos.get(state));
            }

            // The parameter carries the scroll state despite its name: 0 is idle and 1 is
            // dragging.
            @Override
            public void onPageScrollStateChanged(int position) {
                if (position == 0) {
                    dragging = false;
                    if (feedsInfo.getChildrenSwitchType() == 102) {
                        // Clearing the drawable lets the next drag take a fresh snapshot, since
                        // updateFakeTitle captures only when none is set.
                        mFakeTitleView.setImageDrawable(null);
                        // Restores full header opacity after the cross-fade left it partly faded.
                        setHeaderAlpha(1.0f);
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof MainShowActivity) {
                            ((MainShowActivity) activity).resetMenuCover();
                        }
                    }
                } else if (position == 1) {
                    dragging = true;
                }
            }
        });

        // Swiping is allowed only for switch types 101 and 102; other values leave only tab clicks
        // and selectPage.
        boolean pagingEnabled = feedsInfo.getChildrenSwitchType() == 101 || feedsInfo
                .getChildrenSwitchType() == 102;
        mViewPager.setPagingEnabled(pagingEnabled);

        TabTitleAdapter titleAdapter = new TabTitleAdapter();
        titleAdapter.clearTabTitles();
        // Titles come from every child, including those that produced no fragment. Tab titles
        // follow getChildren while pages follow fragments.
        for (FragmentInfo info : feedsInfo.getChildren()) {
            titleAdapter.addTabTitle(info.getName());
        }
        mSmartTabLayout.setCustomTabView(titleAdapter);
        // The tab views, and so tabHolders, come from titleAdapter whenever the layout calls
        // createTabView for each tab.
        mSmartTabLayout.setViewPager(mViewPager);
        mSmartTabLayout.setNeedShowCenterLine(false);
        mSmartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Tab 0 reports follow. Tab 1 reports for-you when the second child's data source
                // is 2, otherwise featured. Example: two children, the second with data source 2,
                // gives index 1 and FEEDS_TABS_FORYOU. Other positions report nothing.
                if (position == 0) {
                    createUserEvent("USER_CLICK",
                            "FEEDS_TABS_FOLLOW").send();
                } else if (position == 1) {
                    int index = feedsInfo.getChildren().size() > 1 ?
                            (feedsInfo.getChildren().get(1).getDataSource() == 2 ? 1 : 0) : 0;
                    createUserEvent("USER_CLICK",
                            index == 0 ? "FEEDS_TABS_FEATURED" : "FEEDS_TABS_FORYOU")
                            .send();
                }
            }
        });
        // INVISIBLE hides the strip but keeps its space. In the else branch there are at least two
        // fragments, hence at least two children, so get(1) exists.
        if (fragments.size() < 2) {
            mSmartTabLayout.setVisibility(View.INVISIBLE);
        } else {
            int isLive = (feedsInfo.getChildren().get(0).getLayoutType() == 11 || feedsInfo.getChildren().get(1).getLayoutType
                    () == 11) ? 1 : 0;
            // The tab indicator is hidden when either of the first two children has layout type
            // 11.
            mSmartTabLayout.setIsShowTabIndicator(isLive == 1 ? false : true);
        }
        // Sets the first colors from the current page, since no onPageSelected ran for it.
        refreshTabColors();

        mFindFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openFindOrInviteFriends(getActivity());
            }
        });

        // The flag is read from the store with a default of true, so the button is shown unless it
        // is set to false.
        if (!isFindFriendsEnabled()) {
            mFindFriend.setVisibility(View.GONE);
        }
        // The override of applyStatusBarPadding in this class has an empty body.
        applyStatusBarPadding(mTitleLayout);
        if (!MusInfoStructureManager.getInstance().isNotFeatured()) {
            applyFeaturedTabTitle();
        }
        // Seeds currentFragment for the start page, because no selection callback ran for it.
        currentFragment = fragments.get(selectedPosition);
        selectedPosition = -1;
    }

    /**
     * Fades the tab strip and the find-friends icon together; the snapshot gets the opposite
     * alpha.
     */
    private void setHeaderAlpha(float alpha) {
        mSmartTabLayout.setAlpha(alpha);
        mIvFindFriends.setAlpha(alpha);
    }

    /**
     * Cross-fades the header while dragging. It returns while the title layout has no size,
     * because the snapshot needs measured bounds. It also returns when there is no snapshot and no
     * offset. The first nonzero offset snapshots the header and records lastPosition. Example:
     * dragging from page 0 at offset 0.25 gives the snapshot alpha 0.75 and the live, now dark,
     * header 0.25.
     */
    private void updateFakeTitle(int position, float positionOffset) {
        if (mTitleLayout.getWidth() <= 0 || mTitleLayout.getHeight() <= 0) {
            return;
        }
        if (mFakeTitleView.getDrawable() == null && positionOffset == 0f) {
            return;
        }

        // Only one snapshot is taken per drag; later calls reuse it until the idle state clears
        // it.
        if (mFakeTitleView.getDrawable() == null) {
            lastPosition = mViewPager.getCurrentItem();
            Bitmap bitmap = ScreenUtils.captureView(mTitleLayout);
            mFakeTitleView.setImageBitmap(bitmap);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainShowActivity) {
            ((MainShowActivity) activity).updateMenuTransition(lastPosition, position, positionOffset);
        }
        // An offset of 0 means the pager sits on a page. Page 0 gets white titles and page 1 dark
        // ones, and alpha is left for the idle-state reset.
        if (positionOffset ==0) {
            if (position == 0) {
                for (TabHolder tab : tabHolders) {
                    tab.titleView.setTextColor(getResources().getColor(R.color.white));
                }

                mIvFindFriends.setImageResource(R.drawable.ic_feed_add_friends);
            } else {
                for (TabHolder tab : tabHolders) {
                    tab.titleView.setTextColor(getResources().getColor(R.color.tab_black));
                }
                mIvFindFriends.setImageResource(R.drawable.ic_feeds_add_friend_dark);
            }
        } else {
            // From page 1, the pager reports position 0 with an offset falling from 1. The
            // snapshot alpha then follows the offset, and the white header fades in as it falls.
            if (lastPosition == 0) {
                for (TabHolder tab : tabHolders) {
                    tab.titleView.setTextColor(getResources().getColor(R.color.tab_black));
                }
                mIvFindFriends.setImageResource(R.drawable.ic_feeds_add_friend_dark);
                mFakeTitleView.setAlpha(1.0f - positionOffset);
                setHeaderAlpha(positionOffset);
            } else {
                for (TabHolder tab : tabHolders) {
                    tab.titleView.setTextColor(getResources().getColor(R.color.white));
                }
                mIvFindFriends.setImageResource(R.drawable.ic_feed_add_friends);
                mFakeTitleView.setAlpha(positionOffset);
                setHeaderAlpha(1.0f - positionOffset);
            }
        }
    }

    /**
     * Replaces tab 1's text only when a non-empty featured title exists and the tab view is
     * present. The view found by R.id.custom_text must be a TextView.
     */
    private void applyFeaturedTabTitle() {
        String featuredTitle = DiscoverNavigator.getFeaturedTitle();
        if (TextUtils.isEmpty(featuredTitle)) {
            return;
        }
        View tabView = mSmartTabLayout.getTabAt(1);
        if (tabView != null) {
            TextView customText = (TextView) tabView.findViewById(R.id.custom_text);
            customText.setText(featuredTitle);
        }
    }

    /**
     * Positions past the end are ignored, and so is the page already current. The change has no
     * animation, so onPageSelected sees no drag and switchPage runs at once.
     */
    public void selectPage(int position) {
        if (fragments != null && fragments.size() > position) {
            if (currentFragment != fragments.get(position)) {
                mViewPager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * doLoad decides the scheme: white titles and the light icon when the current page is not a
     * FeedsListFragment, dark ones when it is. The same value goes to the activity's menu icons.
     */
    private void refreshTabColors() {
        for (TabHolder holder : tabHolders) {
            if (holder != null && holder.titleView != null) {
                if (doLoad()) {
                    holder.titleView.setTextColor(
                            MusicallyApplication.getInstance().getResources().getColor(R.color.white));
                } else {
                    holder.titleView.setTextColor(
                            MusicallyApplication.getInstance().getResources().getColor(R.color.tab_black));
                }
            }
        }
        if (mIvFindFriends != null) {
            if (doLoad()) {
                mIvFindFriends.setImageResource(R.drawable.ic_feed_add_friends);
            } else {
                mIvFindFriends.setImageResource(R.drawable.ic_feeds_add_friend_dark);
            }
        }

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainShowActivity) {
            ((MainShowActivity) activity).updateMenuIcons(doLoad(), 0);
        }
    }

    /**
     * Builds views only for positions 0 and 1; any other position returns null. A title missing
     * from the list falls back to a string resource.
     */
    class TabTitleAdapter implements SmartTabLayout.TabProvider {
        private List<String> titles = new ArrayList<>();

        private TabTitleAdapter() {}

        public void addTabTitle(String title) {
            titles.add(title);
        }

        public void clearTabTitles() {
            titles.clear();
        }

        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            View tabView = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (position) {
                //case 0 : follow
                case 0:
                    TabHolder viewFolow = new TabHolder();
                    tabView = inflater.inflate(R.layout.tab_title, container, false);
                    viewFolow.titleView = (FontableTextView) tabView.findViewById(R.id.custom_text);
                    String followTitle = getString(R.string.feeds_following);
                    String title0 =
                            titles.size() > position ? titles.get(position) : followTitle;
                    viewFolow.titleView.setText(title0);
                    viewFolow.refreshIcon = tabView.findViewById(R.id.refresh_icon);
                    // Inserting at the position needs the list to already hold that many holders,
                    // so tab 0 must be created before tab 1. Each call inserts a new holder.
                    tabHolders.add(position, viewFolow);
                    break;
                //case 1 : featured
                case 1:
                    TabHolder viewFeatured = new TabHolder();
                    tabView = inflater.inflate(R.layout.tab_title, container, false);
                    viewFeatured.titleView = (FontableTextView) tabView.findViewById(R.id.custom_text);
                    String featuredTitle = getString(R.string.feeds_featured);
                    String title1 =
                            titles.size() > position ? titles.get(position) : featuredTitle;
                    viewFeatured.titleView.setText(title1);
                    viewFeatured.refreshIcon = tabView.findViewById(R.id.refresh_icon);
                    tabHolders.add(position, viewFeatured);
                    break;
            }
            return tabView;
        }
    }

    /**
     * The views of one tab. A visible refreshIcon marks that tab as having a pending refresh,
     * which switchPage reads and then clears.
     */
    class TabHolder {
        public FontableTextView titleView;
        public View refreshIcon;

        private TabHolder() {}
    }

    /**
     * Called from loadData. Each subscription goes through addSubscription and is observed on the
     * main thread.
     */
    public void subscribeEvents() {
        subscribeLoadingEvents();
        subscribeRefreshEvents();
        subscribeSeekBarEvents();
    }

    public void subscribeLoadingEvents() {
        addSubscription(EventBus.getInstance().observe(PostMusicalLoadingView.VisibilityEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<PostMusicalLoadingView
                        .VisibilityEvent>() {
                    @Override
                    public void onNext(PostMusicalLoadingView.VisibilityEvent visibilityEvent) {
                        onVisibilityEvent(visibilityEvent);
                    }

                    // While the loading view is visible the find-friends button is hidden, and the
                    // state is kept in findFriendsHidden for later restores.
                    public void onVisibilityEvent(PostMusicalLoadingView.VisibilityEvent event) {
                        if (mIvFindFriends != null) {
                            if (event.visibility == View.VISIBLE) {
                                findFriendsHidden = true;
                                mIvFindFriends.setVisibility(View.GONE);
                            } else {
                                findFriendsHidden = false;
                                mIvFindFriends.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }));

    }

    private void subscribeRefreshEvents() {
        addSubscription(EventBus.getInstance().observe(OptionItem.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<OptionItem>() {
                    @Override
                    public void onNext(OptionItem optionItem) {
                        onRefreshEvent(optionItem);
                    }

                    // Maps the label to a page index. Follow gives 0, the three featured/for-you
                    // labels give 1, and the feeds-list label gives the position of the first
                    // fragment whose data source equals selectedIndex. Example: data sources [1,
                    // 2] and selectedIndex 2 give 1. Unknown labels leave -1, which does nothing.
                    public void onRefreshEvent(OptionItem event) {
                        int index = -1;
                        if ("monitor_key_refresh_follow".equals(event.label)) {
                            index = 0;
                            showMainActivityTabs();
                        } else if ("monitor_key_refresh_featured"
                                .equals(event.label) ||
                                "monitor_key_refresh_for_you".equals
                                        (event.label) ||
                                "monitor_key_refresh_full_for_you".equals(event.label)) {
                            index = 1;
                        } else if ("monitor_key_refresh_feeds_list".equals(event.label)) {
                            index = 0;
                            boolean found = false;
                            for (FragmentInfo childInfo : fragmentInfos) {
                                if (childInfo.getDataSource() == event.selectedIndex) {
                                    found = true;
                                    break;
                                }
                                // This counts positions in fragments, not in getChildren().
                                index++;
                            }
                            // no child tab uses the requested data source
                            if (!found) {
                                index = -1;
                            }
                        }
                        // In range, the first event after the first-disable preference is set only
                        // clears it. After that, an event for the shown page calls showErrorCode,
                        // and one for the other page marks its tab's refresh icon.
                        int currentItem = mViewPager.getCurrentItem();
                        if (index >= 0 && index < fragments.size()) {
                            if (AppPrefs.getInstance().isFirstDisableRefreshEnabled()) {
                                AppPrefs.getInstance().disableFirstDisableRefresh();
                            } else if (currentItem == index) {
                                MusFragment fragment = fragments.get(index);
                                if (fragment instanceof ShowListView) {
                                    ((ShowListView) fragment).showErrorCode(currentItem);
                                }
                            } else {
                                // Needs a tab view at this index; indexes 0 and 1 exist only when
                                // the tab strip created both tabs.
                                tabHolders.get(index).refreshIcon.setVisibility(View
                                        .VISIBLE);
                            }
                        }
                    }
                }));
    }

    /**
     * Acts only with fewer than two children and while this fragment is not visible. It then tells
     * the activity to show its feeds refresh indicator.
     */
    private void showMainActivityTabs() {
        if (feedsInfo.getChildren().size() < 2) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainShowActivity) {
                if (!isVisibleToUser()) {
                    ((MainShowActivity) activity).setFeedsRefreshVisible(true);
                }
            }
        }
    }

    private void subscribeSeekBarEvents() {
        addSubscription(
                EventBus.getInstance().observe(SeekBarEvent.class).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<SeekBarEvent>() {
                            @Override
                            public void onNext(SeekBarEvent event) {
                                onSeekBarEvent(event);
                            }

                            // Passes the seek bar's visibility to the pager on each event.
                            public void onSeekBarEvent(SeekBarEvent event) {
                                mViewPager.setSeekBarVisible(event.isVisible());
                            }

                        }));

    }

    /**
     * Returns at once if the activity is finishing, which matters for the delayed call. Tab
     * styling runs only with at least two tab holders. needRefresh is read before the icon is
     * hidden. A tap with a pending icon enables refresh on the page; a drag with one calls
     * showErrorCode. The child's onRefresh runs in every case.
     */
    private void switchPage(int selectedPosition, boolean smoothScroll) {
        if (isActivityFinishing()) {
            return;
        }

        enableReport();
        currentFragment = fragments.get(selectedPosition);
        if (tabHolders.size() > 1) {
            notifyFragmentsRefresh();
            boolean needRefresh =
                    tabHolders.get(selectedPosition).refreshIcon.getVisibility() == View.VISIBLE;
            if (currentFragment instanceof ShowListView) {
                ((ShowListView) currentFragment).notifyCurrentPageSelected();

                ((ShowListView) currentFragment)
                        .setRefreshEnabled(needRefresh && !smoothScroll);
            }

            if (smoothScroll && needRefresh) {
                ((ShowListView) currentFragment).showErrorCode(selectedPosition);
            }
            // Clears the selected tab's pending mark once it has been used.
            tabHolders.get(selectedPosition).refreshIcon.setVisibility(View.INVISIBLE);

            switch (selectedPosition) {
                case 0:
                    // Tab 0 keeps the button hidden while loading is shown; tab 1 always shows it.
                    if (findFriendsHidden) {
                        mIvFindFriends.setVisibility(View.GONE);
                    } else {
                        mIvFindFriends.setVisibility(View.VISIBLE);
                    }

                    // If the tab being left shows its new-feeds tip, its refresh icon is shown. The
                    // selected title gets alpha 1 and style 2; the other gets alpha 0.6 and style
                    // 1.
                    if (fragments.get(1) instanceof ShowListView && ((
                            ShowListView) fragments
                            .get(1)).isLoadingMore()) {
                        tabHolders.get(1).refreshIcon.setVisibility(View.VISIBLE);
                    }
                    tabHolders.get(0).titleView.setAlpha(1.0f);
                    tabHolders.get(0).titleView.setTextSize(16.0f);
                    tabHolders.get(0).titleView.setFontStyleType(2);
                    tabHolders.get(1).titleView.setAlpha(0.6f);
                    tabHolders.get(1).titleView.setTextSize(16.0f);
                    tabHolders.get(1).titleView.setFontStyleType(1);
                    break;
                // Mirrors case 0, with the two tabs' roles swapped.
                case 1:
                    mIvFindFriends.setVisibility(View.VISIBLE);
                    if (fragments.get(0) instanceof ShowListView && ((
                            ShowListView) fragments
                            .get(0)).isLoadingMore()) {
                        tabHolders.get(0).refreshIcon.setVisibility(View.VISIBLE);
                    }
                    tabHolders.get(1).titleView.setAlpha(1.0f);
                    tabHolders.get(1).titleView.setTextSize(16.0f);
                    tabHolders.get(1).titleView.setFontStyleType(2);
                    tabHolders.get(0).titleView.setAlpha(0.6f);
                    tabHolders.get(0).titleView.setTextSize(16.0f);
                    tabHolders.get(0).titleView.setFontStyleType(1);
                    break;
                default:
                    break;
            }
        }
        if (currentFragment instanceof ShowListView) {
            ((ShowListView) currentFragment).onRefresh();
        }
    }

    /**
     * Passes load-more to the current child only when it is a ShowListView.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (currentFragment != null && currentFragment instanceof ShowListView) {
            ((ShowListView) currentFragment).onLoadMore();
        }
    }

    /**
     * Every child gets onPageLoad, not just the current one.
     */
    @Override
    public void onPageLoad() {
        super.onPageLoad();
        for (MusFragment fragment : fragments) {
            fragment.onPageLoad();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (currentFragment != null && currentFragment instanceof ShowListView) {
            ((ShowListView) currentFragment).showLoading6();
        }
    }

    /**
     * For items 0 and 1, it sets up reporting for that page and calls showEmpty on it. Then it
     * takes this container's page value from the current child. The bounds check guards only the
     * second step.
     */
    @Override
    public void enableReport() {
        if (mViewPager != null) {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    notifyFragmentVisible(0);
                    if (fragments.get(0) instanceof ShowListView) {
                        ((ShowListView) fragments.get(0)).showEmpty();
                    }
                    break;
                case 1:
                    notifyFragmentVisible(1);
                    if (fragments.get(1) instanceof ShowListView) {
                        ((ShowListView) fragments.get(1)).showEmpty();
                    }
                    break;
            }

            int currentPosition = mViewPager.getCurrentItem();
            if (currentPosition >= 0 && fragments.size() > currentPosition) {
                setPage(fragments.get(currentPosition).getPage());
            }
        }
    }

    /**
     * Index 0 turns off the second child's reporting when the tracked page is featured or for-you,
     * then enables the first child. Index 1 turns off the first child when the tracked page is
     * follow, then enables the second child if it exists.
     */
    private void notifyFragmentVisible(int index) {
        if (index == 0) {
            if ((MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage() == SPage.PAGE_FEATURED
                    ||
                    MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage()
                            == SPage.PAGE_FOR_YOU || MusicallyApplication.getInstance()
                    .getPageStackTracker().getCurrentPage() == SPage.PAGE_FOR_YOU)
                    && fragments.size() > 1) {
                fragments.get(1).disableReport();
            }
            fragments.get(0).enableReport();
        } else if (index == 1) {
            if (MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage() == SPage.PAGE_FOLLOW) {
                fragments.get(0).disableReport();
            }
            if (fragments.size() > 1) {
                fragments.get(1).enableReport();
            }
        }
    }

    /**
     * Only the current child is told to stop reporting.
     */
    @Override
    public void disableReport() {
        if (mViewPager != null) {
            fragments.get(mViewPager.getCurrentItem()).disableReport();
        }
    }

    /**
     * Calls showContent on every child that is a ShowListView.
     */
    public void notifyFragmentsRefresh() {
        for (MusFragment fragment : fragments) {
            if (fragment instanceof ShowListView) {
                ((ShowListView) fragment).showContent();
            }
        }
    }

    @Override
    public void applyStatusBarPadding(View paddingView) {
    }

    /**
     * Defaults to true when the key is not stored.
     */
    public static boolean isFindFriendsEnabled() {
        return DaoFactory.getBeautyDao().getBoolean("show-main-page-find-friends-button", true);
    }

    /**
     * True only when a current user exists and their follow count exceeds the limit. Example:
     * limit 10 and 11 follows gives true; 10 follows or no user gives false.
     */
    public static boolean isNewUser() {
        int valideFollowFollowingLimit = MusicalHelper.getFollowTabFollowingLimit();
        User user = DaoFactory.getResourceDao().getCurrentUser();
        return user != null && user.getFollowNum() > valideFollowFollowingLimit;
    }

    /**
     * True unless the current page is a BaseFeedsFragment, in which case that fragment's own
     * result is returned.
     */
    public boolean invokeLoadData() {
        boolean isLoaded = true;
        if (!CollectionUtils.isEmpty(fragments) && mViewPager != null) {
            MusFragment fragment = fragments.get(mViewPager.getCurrentItem());
            if (fragment instanceof BaseFeedsFragment) {
                isLoaded = ((BaseFeedsFragment) fragment).invokeLoadData();
            }
        }
        return isLoaded;
    }

    /**
     * False only when the current page is a FeedsListFragment. No fragments, no pager or an
     * out-of-range item gives true.
     */
    public boolean doLoad() {
        boolean hasLoaded = true;
        if (!CollectionUtils.isEmpty(fragments) && mViewPager != null
                && fragments.size() > mViewPager.getCurrentItem()) {
            MusFragment fragment = fragments.get(mViewPager.getCurrentItem());
            hasLoaded = !(fragment instanceof FeedsListFragment);
        }
        return hasLoaded;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (fragments != null && mViewPager != null) {
                MusFragment fragment = fragments.get(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.setUserVisible(true);
                }
            }
        } else {
            // 父view隐藏,子view方法隐藏
            if (fragments != null) {
                for (BaseFragment fragment : fragments) {
                    fragment.setUserVisible(false);
                }
            }
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (fragments != null && mViewPager != null) {
                MusFragment fragment = fragments.get(mViewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.setUserVisible(true);
                }
            }
        } else {
            // 父view隐藏,子view方法隐藏
            if (fragments != null) {
                for (BaseFragment fragment : fragments) {
                    fragment.setUserVisible(false);
                }
            }
        }
    }

    /**
     * Null before loadData. It is then updated by switchPage, which may run 300 ms after a drag
     * selection.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * What a page of the container is told as it is selected, shown, hidden or refreshed.
     */
    public interface FeedsPageCallback {
        void onPageSelectedAnimated(boolean isRefresh);

        void onPageHidden();

        void onRefresh(int cursor);

        void onPageShown();

        void onPageSelected(boolean isScrollTop);

        void onPageDeselected();

        boolean hasRefreshDot();

        void onPageReady();
    }
}
