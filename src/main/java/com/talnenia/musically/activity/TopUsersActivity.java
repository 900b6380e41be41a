/*
 * Shows leaderboard pages as swipeable tabs, built from a leaderboard DTO plus cached leaderboard
 * categories. initState takes the DTO from the intent or, failing that, from a stored config
 * entry, and copies its result entries into results. readArguments then turns those entries into
 * the first pages, appends one page per cached category, and attaches the tab strip. When the
 * category cache is empty it fetches categories over the network, or waits for a
 * NavigateLoadedEvent first if the request target is not ready. Once fetched, it adds the category
 * tabs on the UI thread. Results must be filled before setupAdapter runs, or only category tabs
 * appear.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.BaseFragmentPagerAdapter;
import com.talnenia.musically.discover.leaderboard.ui.TopUserFragment;
import com.talnenia.musically.musservice.domain.CategoryLeaderBoard;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CategoryLeaderBoardSubscriber;
import app.media.CollectionUtils;
import app.media.ConfigItem2;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;
import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.MusLeaderBoardDTO;
import net.torberen.mus.util.LeaderBoardFlag;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class TopUsersActivity extends MusSwipeBackActivity {

  @BindView(R.id.top_user_tablayout)
  TabLayout mTabLayout;
  @BindView(R.id.top_user_view_pager)
  ViewPager mViewPager;
  @BindView(R.id.img_back)
  ImageView mBackIcon;

  /**
   * The same flag object is handed to every added leaderboard entry, and is read later by
   * populateTabs and the page-change listener.
   */
  private LeaderBoardFlag leaderBoardFlag = new LeaderBoardFlag();
  private MusLeaderBoardDTO leaderBoardDto;
  private BaseFragmentPagerAdapter pagerAdapter;
  /**
   * Entries copied from the DTO, in order; their order is the order of the first tabs.
   */
  private ArrayList<MusLeaderBoardDTO.ResultEntity> results = new ArrayList<>();
  /**
   * -1 means no category was requested; otherwise populateTabs opens the tab whose category id
   * matches.
   */
  private int categoryId = -1;

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_top_user);
    setPage(SPage.PAGE_LEADERBOARD);
    ButterKnife.bind(this);
  }

  @Override
  public void initComponents() {
    mBackIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void initState() {
    setPage(SPage.PAGE_LEADERBOARD);
    // The cast yields null when the extra is absent, which triggers the config fallback below.
    leaderBoardDto = (MusLeaderBoardDTO) getIntent()
        .getSerializableExtra("key_leaderBoradDto");
    categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

    if (leaderBoardDto == null) {
      loadLeaderBoardFromConfig();
    }
    fillResults();
  }

  private void loadLeaderBoardFromConfig() {
    ConfigItem2 localConfig = DaoFactory.getBeautyDao().getEntry(MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);
    // A missing entry or blank content leaves leaderBoardDto null, so fillResults adds nothing.
    if (localConfig != null && StringUtils2.isNotBlank(localConfig.getContent())) {
      leaderBoardDto = localConfig
          .parseAs(new TypeToken<MusLeaderBoardDTO>() {
          });
    }
  }

  private void fillResults() {
    if (leaderBoardDto != null) {
      List<MusLeaderBoardDTO.ResultEntity> entities = leaderBoardDto.getResult();
      // An empty or missing result list leaves results empty rather than failing.
      if (!CollectionUtils.isEmpty(entities)) {
        results.addAll(entities);
      }
    }
  }

  @Override
  protected void readArguments(Bundle savedInstanceState) {
    // The adapter must exist before setupTabLayout, because the tab layout takes its tabs from the
    // pager's adapter.
    setupAdapter();
    setupTabLayout();
  }

  private void setupAdapter() {
    pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());

    for (MusLeaderBoardDTO.ResultEntity entity : results) {
      if (entity == null) {
        continue;
      }
      // Entries marked as top users get no page of their own here.
      if (entity.isTopUsers()) {
        continue;
      }
      entity.setFlag(leaderBoardFlag);
      // Lively entries open in mode 0 and others in mode 1, while category pages use mode 2 with
      // their category id.
      int type = entity.isLively() ? 0 : 1;
      pagerAdapter.addFragment(TopUserFragment.newInstance(entity.getHref(), type, 0), entity.getTitle());
    }

    populateTabs(true);

    setupPageChangeListener();
  }

  private void populateTabs(boolean needSetAdapter) {
    // Category pages come after the leaderboard pages, so their adapter index starts at the
    // current count. With two leaderboard pages and categories with ids 5 and 7, and categoryId 7,
    // the pages land at 2 and 3, and pageSelected becomes 3.
    int position = pagerAdapter.getCount();
    int pageSelected = -1;
    List<CategoryLeaderBoard> categories = DaoFactory.getCacheDao().findAll();
    // Only the first call can start a network load. The refresh after loading passes false, so an
    // empty result cannot loop back here.
    if (needSetAdapter && CollectionUtils.isEmpty(categories)) {
      loadCategories();
    }
    for (CategoryLeaderBoard category : categories) {
      if (category != null) {
        pagerAdapter.addFragment(TopUserFragment.newInstance(null, 2, category.getCategoryId()),
                category.getDisplayName());
        if (category.getCategoryId() == categoryId) {
          pageSelected = position;
        }
      }
      position++;
    }
    // The adapter is attached to the pager only once; later calls add pages to the same adapter
    // and just notify it.
    if (needSetAdapter) {
      mViewPager.setAdapter(pagerAdapter);
    }
    pagerAdapter.notifyDataSetChanged();

    // A matching category tab wins; otherwise the second page opens when the flag's current type
    // is 1 and there are at least two pages.
    if (pageSelected != -1) {
      mViewPager.setCurrentItem(pageSelected);
    } else if (leaderBoardFlag != null && leaderBoardFlag.getCurrentType() == 1
        && pagerAdapter.getCount() >= 2) {
      mViewPager.setCurrentItem(1);
    }
  }

  private void setupPageChangeListener() {
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      // A page was selected: report which leaderboard tab the user opened
      @Override
      public void onPageSelected(int i) {
        String tag = "";
        // Page 0 reports only when the flag has a global board, and page 1 reports either
        // emoji-love or local. Any other index leaves tag blank and sends nothing.
        if (i == 0 && leaderBoardFlag.hasGlobal()) {
          tag = "LEADERBOARD_GLOBAL";
        }
        if (i == 1) {
          if (leaderBoardFlag.hasLiveLy()) {
            tag = "LEADERBOARD_EMOJI_LOVE";
          } else {
            tag = "LEADERBOARD_LOCAL";
          }
        }
        if (!StringUtils2.isBlank(tag)) {
          MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) tag)
              .send();
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
  }

  private void setupTabLayout() {
    mTabLayout.setupWithViewPager(mViewPager);
    mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_color_ff2d60));
    mTabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dpToPx(2));
    // Scrollable mode lets many category tabs sit in one strip; the text colours are for
    // unselected and selected tabs in that order.
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    mTabLayout.setTabTextColors(
        getResources().getColor(R.color.common_color_ffffff_80),
        getResources().getColor(R.color.white)
    );
  }

  private void loadCategories() {
    // The navigate result supplies the base URL and path for the categories request.
    BaseNavigateResult result = DiscoverNavigator.getLeaderBoardCategoryResult();
    // Without a valid target it subscribes for a later retry instead of requesting now.
    if (BaseNavigateResult.isInvalid(result)) {
      subscribeCategoryChange();
      return;
    }
    RetrofitApiClient.getInstance().create(APIService.class, result.getBaseUrl())
        .getCategories(result.getPath())
        .observeOn(Schedulers.io())
        .subscribe(new CategoryLeaderBoardSubscriber() {
          @Override
          public void onNext(Object o) {
            saveLeaderBoards((MusResponse) o);
          }

          @Override
          public void saveLeaderBoards(MusResponse<DiscoverPageBean<CategoryTagBean>> response) {
            // The superclass handling runs first. populateTabs then rereads the category cache, so
            // new tabs appear only as far as that call has filled it.
            super.saveLeaderBoards(response);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                populateTabs(false);
                pagerAdapter.notifyDataSetChanged();
              }
            });
          }
        });
  }

  /**
   * Each retry that still finds an invalid target registers another subscription through
   * loadCategories.
   */
  private void subscribeCategoryChange() {
    // Any NavigateLoadedEvent event whose value is monitor_key_category triggers another loadCategories
    // attempt.
    addSubscription(
        EventBus.getInstance().toObservable(NavigateLoadedEvent.class)
            .subscribe(new SimpleSubscriber() {
              @Override
              public void onNext(Object o) {
                onEvent((NavigateLoadedEvent) o);
              }

              public void onEvent(NavigateLoadedEvent event) {
                if ("monitor_key_category".equals(event.value)) {
                  loadCategories();
                }
              }
            })
    );
  }

}
