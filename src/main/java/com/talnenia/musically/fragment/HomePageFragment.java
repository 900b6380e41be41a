/*
 * Shows three feed tabs (follow, popular, for-you) in a view pager that cannot be swiped, with a
 * custom status view acting as the tab bar. onCreateView reads the current user and the follow
 * limit, then setupTabs builds the page list, adapter and starting tab, and initTabListeners wires
 * tab clicks, page changes and child callbacks. A tab click stops video in every child, then
 * switches the page and either reloads or rebuilds the chosen child based on the status view's
 * need-fresh flags. Children report need-fresh changes back to the status view, and a data change
 * in popular or for-you removes that item from the other hidden tabs.
 */
package com.talnenia.musically.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.utils.CrashLogger;
import com.talnenia.musically.customview.FeedsPopularCityStatusView;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.User;
import app.media.MusicalHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment {

  private FeedsPopularCityStatusView statusView;
  private MyDisScrollViewPager viewPager;
  private HomePageAdapter pagerAdapter;
  /**
   * Following count above which the user starts on the follow tab; read once per onCreateView.
   */
  private int followThreshold;

  /**
   * List order fixes the page indices (0 follow, 1 popular, 2 for-you) that the switch statements
   * and refreshOtherTabs depend on.
   */
  List<BaseFragment> fragments = new ArrayList<>();
  private HomePageFollowFragment followFragment = new HomePageFollowFragment();
  private HomePagePopularFragment popularFragment = new HomePagePopularFragment();
  private HomePageForYouFragment forYouFragment = new HomePageForYouFragment();
  private User user = null;


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup containter,
      Bundle savedState) {
    View rootView = inflater.inflate(R.layout.fragment_homepage, containter, false);
    viewPager = (MyDisScrollViewPager) rootView.findViewById(R.id.viewpager_home);
    statusView = (FeedsPopularCityStatusView) rootView.findViewById(R.id.view_popfollownearbystatus);
    user = ServiceLocator.getMusicalService().getCurrentUser();
    followThreshold = MusicalHelper.getFollowTabFollowingLimit();
    setupTabs();
    initTabListeners();
    return rootView;
  }

  /**
   * Runs from onPageSelected; page 0 also refreshes ads and page 2 also sets up its adapter.
   */
  @Override public void reportPageEnter() {
    if (viewPager != null) {
      switch (viewPager.getCurrentItem()) {
        case 0:
          followFragment.reportPageEnter();
          followFragment.refreshAds();
          break;
        case 1:
          popularFragment.reportPageEnter();
          break;
        case 2:
          forYouFragment.reportPageEnter();
          forYouFragment.setupAdapter();
          break;
      }
    }
  }

  /**
   * Same dispatch by current page as reportPageEnter, without the extra ad or adapter work.
   */
  @Override public void reportPageEnterWithoutEvent() {
    if (viewPager != null) {
      switch (viewPager.getCurrentItem()) {
        case 0:
          followFragment.reportPageEnterWithoutEvent();
          break;
        case 1:
          popularFragment.reportPageEnterWithoutEvent();
          break;
        case 2:
          forYouFragment.reportPageEnterWithoutEvent();
          break;
      }
    }
  }

  private void setupTabs() {
    adjustStatusBarPadding(statusView);
    forYouFragment.setPopularCityStatusView(statusView);
    // Clearing first keeps exactly three entries when setupTabs runs again with the same fragment
    // instances on a recreated view.
    fragments.clear();
    fragments.add(followFragment);
    fragments.add(popularFragment);
    fragments.add(forYouFragment);
    // The adapter is null on first creation and after onDestroyView, so each new view gets a fresh
    // adapter and a starting tab.
    if (pagerAdapter == null) {
      // A limit of 3 with three pages keeps every page attached whichever one is current.
      viewPager.setOffscreenPageLimit(3);
      // Swiping is off, so only tab clicks on the status view change pages.
      viewPager.setPagingEnabled(false);
      pagerAdapter = new HomePageAdapter(getChildFragmentManager());
      viewPager.setAdapter(pagerAdapter);

      // Users following more accounts than the configured limit start on the follow tab
      if (user != null && user.getFollowNum() > followThreshold) {
        viewPager.setCurrentItem(0);
        statusView.setCurrentType(0);
        followFragment.enableVideo();
      } else {
        // Example: a limit of 50 and 80 follows picks page 0, but exactly 50 follows or a null
        // user picks popular, since the test is strict.
        viewPager.setCurrentItem(1);
        statusView.setCurrentType(1);
        popularFragment.enableVideo();
      }
    }
    // Redraws the tabs after the current type has been set.
    statusView.refreshTabs();
  }

  public void initTabListeners() {
    statusView.setOnStatusListener(new FeedsPopularCityStatusView.StatusListener() {
      @Override public void onTabSelected(int type) {
        // Stops video in all children first so only the newly chosen tab can start playback.
        resetTabStates();
        // Called before setCurrentItem, so it still targets the tab being left.
        reportPageEnterWithoutEvent();
        viewPager.setCurrentItem(type, false);
        switch (type) {
          case 0:
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "FEEDS_TABS_FOLLOW").send();
            CrashLogger.logPageAction(getPageValue(), "feedsFragment_Menu_ChangeToFollow", null);
            AppHooks.getInstance().onMessage(getActivity(), "follow");

            followFragment.ensureVideoView();
            // The flag is set through the follow callback in registerTabCallbacks; true means a
            // full reload, otherwise the existing adapter is reset.
            if (statusView.isFollowNeedFresh()) {
              followFragment.reloadFeed(true);
            } else {
              followFragment.resetAdapter();
            }

            break;
          case 1:
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "FEEDS_TABS_FEATURED").send();
            AppHooks.getInstance().onMessage(getActivity(), "featured");
            CrashLogger.logPageAction(getPageValue(), "feedsFragment_Menu_ChangeToPop", null);

            popularFragment.resumeAds();
            if (statusView.isPopularNeedFresh()){
              popularFragment.reloadFeed(true);
            }else{
              popularFragment.rebuildAdapter();
            }
            break;
          case 2:
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "FEEDS_TABS_MYCITY").send();
            AppHooks.getInstance().onMessage(getActivity(), "my city");
            CrashLogger.logPageAction(getPageValue(), "feedsFragment_Menu_ChangeToMyCity", null);
            forYouFragment.createVideoView();
            // Set by the for-you callback; true scrolls to the top to refresh, otherwise the page
            // is reloaded.
            if (statusView.isNearbyFresh()) {
              forYouFragment.refreshToTop();
            } else {
              forYouFragment.reloadPage();
            }
            break;
          default:
            break;
        }
      }
    });

    viewPager.setShouldSendPageSelected(false);
    viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        reportPageEnter();
      }
    });



    // Child callbacks are registered once per view because initTabListeners runs from
    // onCreateView.
    registerTabCallbacks();

  }


  /**
   * Each child's need-fresh change sets the matching flag on the status view and redraws its tabs.
   * The follow child's onDataChanged does nothing, so only popular and for-you changes reach
   * refreshOtherTabs.
   */
  private void registerTabCallbacks(){
    if (followFragment != null) {
      followFragment.setPageCallback(new RefreshListener() {
        @Override public void onNeedFreshChanged(boolean needFresh) {
          if (statusView != null) {
            statusView.setFollowNeedFresh(needFresh);
            statusView.refreshTabs();
          }
        }

        @Override public void onDataChanged(Long feedId) {
        }
      });
    }

    if (popularFragment != null) {
      popularFragment.setListener(new RefreshListener() {
        @Override public void onNeedFreshChanged(boolean needFresh) {
          if (statusView != null) {
            statusView.setPopularNeedFresh(needFresh);
            statusView.refreshTabs();
          }
        }

        @Override public void onDataChanged(Long musicchratId) {
          refreshOtherTabs(musicchratId);
        }
      });
    }

    if (forYouFragment != null) {
      forYouFragment.setCallback(new RefreshListener() {
        @Override public void onNeedFreshChanged(boolean needFresh) {
          if (statusView != null) {
            statusView.setNearbyFresh(needFresh);
            statusView.refreshTabs();
          }
        }

        @Override public void onDataChanged(Long musicchratId) {
          refreshOtherTabs(musicchratId);
        }
      });
    }
  }

  /**
   * refresh other tabs
   * @param musicalId
   */
  public void refreshOtherTabs(Long musicalId) {
    // Only hidden pages are touched, and only the for-you and follow pages handle removal.
    // Example: current page 1 calls both for-you and follow; current page 2 calls only follow.
    if (pagerAdapter != null && pagerAdapter.getCount() > 0) {

      for (int i = 0; i < pagerAdapter.getCount(); i++) {
        if (i != viewPager.getCurrentItem()) {
          // The type check finds the slot, but the call goes to the field, which is the same
          // instance stored in fragments.
          if (fragments.get(i) instanceof HomePageForYouFragment) {
            forYouFragment.removeFeedItem(musicalId);
          }

          if (fragments.get(i) instanceof HomePageFollowFragment) {
            followFragment.removeFromList(musicalId);
          }
        }
      }
    }
  }


  @Override public void initView(View view) {

  }

  @Override public void initData() {

  }

  @Override public void initListeners() {

  }

  @Override public void initState() {

  }

  @Override public void onLazyLoad() {

  }

  /**
   * Returns 0 because the layout is inflated directly in onCreateView.
   */
  @Override public int getLayoutId() {
    return 0;
  }

  /**
   * Only the follow child receives the loaded user id.
   */
  @Override public void onUserIdLoaded(Long userId) {
    super.onUserIdLoaded(userId);
    if (followFragment != null) {
      followFragment.onUserIdLoaded(userId);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleared so the next onCreateView builds a new adapter for the new pager and picks the
    // starting tab again.
    pagerAdapter = null;
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onStop() {
    super.onStop();
  }


  /**
   * Passes the hidden event to every child page, including pages that were not visible.
   */
  @Override public void onOtherPageShown() {
    super.onOtherPageShown();
    for (BaseFragment fragment : fragments) {
      fragment.onOtherPageShown();
    }
  }

  /**
   * Used before each tab switch so no child keeps playing video.
   */
  public void resetTabStates() {
    if (followFragment != null) {
      followFragment.releaseVideo();
    }

    if (forYouFragment != null) {
      forYouFragment.releaseVideo();
    }

    if (popularFragment != null) {
      popularFragment.releaseVideo();
    }
  }

  @Override public void onPageShownAgain() {
    super.onPageShownAgain();
    for (BaseFragment fragment : fragments) {
      fragment.onPageShownAgain();
    }
  }

  /**
   * On KitKat and later, pushes the view down by the system status bar height; the view must sit
   * in a RelativeLayout or the cast fails.
   */
  @Override public void adjustStatusBarPadding(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int statusBarHeightId =
          getResources().getIdentifier("status_bar_height", "dimen", "android");
      int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
      param.topMargin = statusBarHeight;
      view.setLayoutParams(param);
    }
  }

  /**
   * Reads the outer fragments list directly, so the page count follows its size, three after
   * setupTabs.
   */
  private class HomePageAdapter extends FragmentPagerAdapter {

    public HomePageAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }
  }

  /**
   * listen for top dta change
   */
  public interface RefreshListener {
    /**
     * Tells the host whether this tab should reload when it is next selected.
     */
    void onNeedFreshChanged(boolean needFresh);

    /**
     * Id of an item changed in one tab, which the host then removes from the other hidden tabs.
     */
    void onDataChanged(Long musicalId);
  }
}
