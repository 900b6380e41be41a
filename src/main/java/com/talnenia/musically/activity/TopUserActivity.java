/*
 * Shows a leaderboard screen with one or two swipeable ranking pages. The board comes from the
 * launching intent, or from the shared config cache when the intent has none. parseLeaderBoard
 * hands each result entity the three shared URL buffers and the board flag, reads the board type
 * from the flag, and starts three fetches. Each successful fetch adds users to its list, may
 * prepend the current user, and rebuilds the pager adapter from every list loaded so far. Page
 * changes and tab taps keep the tab highlight, the page-stack tracker and click events in step.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewUtils;
import app.media.TopUserAdapter;
import com.talnenia.musically.adapter.TopUserPageAdapter;
import app.media.CollectionUtils;
import app.media.ServerConfigCache;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.utils.DateHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.torberen.mus.dto.MusLeaderBoardDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.util.LeaderBoardFlag;

public class TopUserActivity extends BaseFragmentActivity implements View.OnClickListener {
  @BindView(R.id.top_user_bg)
  ImageView topUserBg;
  @BindView(R.id.closeIcon)
  View closeIcon;
  @BindView(R.id.viewpager)
  MyDisScrollViewPager mViewPager;
  @BindView(R.id.select_left)
  View mSelectLeft;
  @BindView(R.id.select_right)
  View mSelectRight;
  @BindView(R.id.tx_left)
  TextView mBtnLeft;
  @BindView(R.id.tx_right)
  TextView mBtnRight;
  /**
   * Stays null only when neither the intent nor the config cache supplied a board; initState then
   * returns before parsing, so no fetches start.
   */
  private MusLeaderBoardDTO leaderBoardDto;
  private int pageCount = 1;
  /**
   * Read from boardFlag after parsing. Type 0 gives one page of local users, type 1 gives global
   * then local, and type 2 gives local then emoji. createListViews, createAdapters and
   * updateTabLabels all switch on it.
   */
  private int boardType = 0;

  /**
   * Empty until their fetch succeeds; the callbacks fill them with addAll, and the pager is
   * rebuilt from whatever all three hold at that moment.
   */
  private List<UserBasicDTO> localUsers = new ArrayList<>();
  private List<UserBasicDTO> globalUsers = new ArrayList<UserBasicDTO>();
  private List<UserBasicDTO> emojiUsers = new ArrayList<UserBasicDTO>();
  /**
   * Each buffer is shared with every result entity in parseLeaderBoard, and each fetch reads its
   * buffer once, when the request starts.
   */
  private StringBuffer globalUrl = new StringBuffer("");
  private StringBuffer localUrl = new StringBuffer("");
  private StringBuffer emojiUrl = new StringBuffer("");
  private LeaderBoardFlag boardFlag = new LeaderBoardFlag();

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_topuser);
    ButterKnife.bind(this);
  }

  @Override
  public void initComponents() {
    setTitlePaddingForAPi19_Plus(closeIcon);
  }

  @Override
  public void initState() {
    setPage(SPage.PAGE_LEADERBOARD);
    // A board passed by the caller takes priority; the config cache is consulted only when this
    // extra is missing.
    leaderBoardDto = (MusLeaderBoardDTO) getIntent().getSerializableExtra("key_leaderBoradDto");
    if (leaderBoardDto == null) {
      hideLoading();
      if (leaderBoardDto == null) {
        // With no board from either source, the screen returns before parseLeaderBoard, so no URLs
        // are bound and nothing is fetched.
        setLifecycleEnabled(false);
        return;
      }
    }

    pageCount = ServerConfigCache.getUiPartyCreateEnabled(1);

    parseLeaderBoard();
  }

  /**
   * Replaces leaderBoardDto with the board parsed from the shared config item; a missing or blank
   * item leaves the field unchanged.
   */
  private void hideLoading() {
    ConfigItem configItem = ServiceLocator.getShareService().findById(MusLeaderBoardDTO
        .CONFIG_KEY_LEADERBOARD);
    if (configItem != null && StringHelper.isNotBlank(configItem.getContent())) {
      this.leaderBoardDto = configItem.parseContent(new TypeToken<MusLeaderBoardDTO>
          () {
      });
    }
  }

  /**
   * Returns without fetching when the board has no results, so boardType stays 0 and all three
   * user lists stay empty.
   */
  private void parseLeaderBoard() {
    if (leaderBoardDto == null || leaderBoardDto.getResult() == null || leaderBoardDto
        .getResult()
        .isEmpty()) {
      return;
    }

    for (MusLeaderBoardDTO.ResultEntity entity : leaderBoardDto.getResult()) {
      // All entities receive the same three buffers and the same flag object, which the fetches
      // and boardType below then read.
      entity.bindUrl(globalUrl, localUrl, emojiUrl);
      entity.setFlag(boardFlag);
    }

    // Read only after every entity has been given the flag.
    boardType = boardFlag.getCurrentType();
    // The three requests are independent, so whichever answers first triggers the first pager
    // build.
    loadLocalRanking();
    loadGlobalRanking();
    loadEmojiRanking();

  }

  @Override
  public void readArguments(Bundle savedInstanceState) {
    updateTabLabels();
  }

  @Override
  public void afterCreate() {
    closeIcon.setOnClickListener(this);
    mBtnLeft.setOnClickListener(this);
    mBtnRight.setOnClickListener(this);
    // Fires for swipes and for setCurrentItem calls from the tab taps in onClick, so both paths
    // update the highlight, the tracking and the page stack.
    mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        selectTab(position);

        // Position 0 is tracked as local when the flag has a local board and as global otherwise.
        // Position 1 is tracked as emoji when the flag has a lively board and as global otherwise.
        // Each case pops the other candidate page before pushing the chosen one.
        switch (position) {
          case 0:
            if (boardFlag.hasLocal()) {
              MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage
                  .PAGE_GLOBAL_LEADERBOARD);
              MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage
                  .PAGE_LOCAL_LEADERBOARD);
            } else {
              MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage
                  .PAGE_LOCAL_LEADERBOARD);
              MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage
                  .PAGE_GLOBAL_LEADERBOARD);
            }
            break;
          case 1:
            if (boardFlag.hasLiveLy()) {
              MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage
                  .PAGE_GLOBAL_LEADERBOARD);
              MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage
                  .PAGE_EMOJI_LEADERBOARD);
            } else {
              MusicallyApplication.getInstance().getPageStackTracker().popPage(SPage
                  .PAGE_EMOJI_LEADERBOARD);
              MusicallyApplication.getInstance().getPageStackTracker().pushPage(SPage
                  .PAGE_GLOBAL_LEADERBOARD);
            }
            break;
        }

      }
    });
  }

  private void updateTabLabels() {
    ViewUtils.setupTabs(boardFlag.getCurrentType() == 0 ? 3 : 1, mBtnRight, mBtnLeft, mSelectLeft,
        mSelectRight);

    // Board type 2 starts with the right tab highlighted, and selectTab also sends a tracking
    // event for it.
    if (boardType == 2) {
      selectTab(1);
    }

    if (leaderBoardDto.getResult() == null) {
      return;
    }
    // For types 1 and 2, the left and right labels come from the titles of matching entities, and
    // a later match overwrites an earlier title. Type 0 leaves the text the layout gave.
    for (MusLeaderBoardDTO.ResultEntity entity : leaderBoardDto.getResult()) {
      switch (boardType) {
        case 1:
          if (entity.isLocal()) {
            mBtnLeft.setText(entity.getTitle());
          }
          if (entity.isGlobal()) {
            mBtnRight.setText(entity.getTitle());
          }
          break;
        case 2:
          if (entity.isGlobal()) {
            mBtnLeft.setText(entity.getTitle());
          }
          if (entity.isLively()) {
            mBtnRight.setText(entity.getTitle());
          }
          break;
      }
    }
  }

  /**
   * Sends a request to the URL held in globalUrl. A failed request only prints its stack trace and
   * leaves the list empty.
   */
  private void loadGlobalRanking() {
    UserApi.fetchFriendsFromUrl(globalUrl.toString(), new ResultCallback<ResponseDTO<List<UserBasicDTO>>>() {
      @Override
      public void onResult(ResponseDTO<List<UserBasicDTO>> resultDto) {
        // Unsuccessful responses and null results are ignored, so the pager is not rebuilt for
        // them.
        if (resultDto != null && resultDto.isSuccess() && resultDto.getResult() !=
            null) {
          globalUsers.addAll(resultDto.getResult());
          mergeSelfInto(globalUsers);
          refreshPager();
        }
      }
    }, new ErrorCallback() {
      @Override
      public void onRequestError(Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Same flow as loadGlobalRanking, but it fills emojiUsers from emojiUrl.
   */
  private void loadEmojiRanking() {
    UserApi.fetchFriendsFromUrl(emojiUrl.toString(), new ResultCallback<ResponseDTO<List<UserBasicDTO>>>() {
      @Override
      public void onResult(ResponseDTO<List<UserBasicDTO>> resultDto) {
        if (resultDto != null && resultDto.isSuccess() && resultDto.getResult() !=
            null) {
          emojiUsers.addAll(resultDto.getResult());
          mergeSelfInto(emojiUsers);
          refreshPager();
        }
      }
    }, new ErrorCallback() {
      @Override
      public void onRequestError(Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Same flow as loadGlobalRanking, but it fills localUsers from localUrl.
   */
  private void loadLocalRanking() {
    UserApi.fetchFriendsFromUrl(localUrl.toString(), new ResultCallback<ResponseDTO<List<UserBasicDTO>>>() {
      @Override
      public void onResult(ResponseDTO<List<UserBasicDTO>> resultDto) {
        if (resultDto != null && resultDto.isSuccess() && resultDto.getResult() !=
            null) {
          localUsers.addAll(resultDto.getResult());
          mergeSelfInto(localUsers);
          refreshPager();
        }
      }
    }, new ErrorCallback() {
      @Override
      public void onRequestError(Exception e) {
        e.printStackTrace();
      }
    });
  }

  // When enabled, puts the current user first with ten times the counts of the top entry.
  private void mergeSelfInto(List<UserBasicDTO> users) {
    // Both conditions must hold and the list must not be empty. The self entry's counts come from
    // the current top entry, with a null count treated as 0. For example, a top entry with 120
    // likes and no hearts yields a self entry with 1200 likes and 0 hearts.
    if (DateHelper.isCutoffDay() && ServerConfigCache.isCategoryDisabled(false)) {
      if (CollectionUtils.isNotEmpty(users)) {
        UserBasicDTO user = users.get(0);
        int likedNum = user.getMusicalLikedNum() == null ? 0 : user.getMusicalLikedNum();
        long hearts = user.getLivelyHearts() == null ? 0 : user.getLivelyHearts();
        User self = ServiceLocator.getMusicalService().getCurrentUser();
        if (self != null) {
          UserBasicDTO musicalUser = new UserBasicDTO();
          musicalUser.setUserId(self.getUserId());
          musicalUser.setNickName(self.getNickName());
          musicalUser.setHandle(self.getHandle());
          musicalUser.setLivelyHearts(self.getLivelyHearts());
          musicalUser.setMusicalLikedNum(likedNum * 10);
          musicalUser.setLivelyHearts(hearts * 10);
          musicalUser.setIcon(self.getIconURL());
          users.add(0, musicalUser);
        }
      }
    }
  }

  private void refreshPager() {
    // Rebuilds the whole adapter after each successful fetch. A board that is not double style
    // waits until local users exist, so a global or emoji response alone does not build its single
    // page.
    if (leaderBoardDto != null && (leaderBoardDto.isDoubleStyle() || !localUsers.isEmpty())) {
      TopUserPageAdapter pagerAdapter = new TopUserPageAdapter();
      pagerAdapter.setContent(createListViews(), createAdapters());
      mViewPager.setAdapter(pagerAdapter);
    }
  }

  private List<ListView> createListViews() {
    List<ListView> listViews = new LinkedList<>();
    // Types 1 and 2 get two pages and every other type gets one, which matches the number of
    // adapters createAdapters adds for types 0 to 2.
    switch (boardType) {
      case 1:
      case 2:
        listViews.add(createListView());
        listViews.add(createListView());
        break;
      default:
        listViews.add(createListView());
        break;
    }
    return listViews;
  }

  private ListView createListView() {

    ListView listView = new ListView(this);
    listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup
        .LayoutParams
        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    return listView;
  }

  private List<BaseAdapter> createAdapters() {
    List<BaseAdapter> adapers = new LinkedList<>();
    // The adapters get the users loaded so far; refreshPager builds new ones when more arrive.
    TopUserAdapter adapter1 = new TopUserAdapter(this, 1);
    TopUserAdapter adapter2 = new TopUserAdapter(this, 1);
    TopUserAdapter adapter3 = new TopUserAdapter(this, 0);
    adapter1.setUsers(toUsers(localUsers));
    adapter2.setUsers(toUsers(globalUsers));
    adapter3.setUsers(toUsers(emojiUsers));

    // The order here sets which list each page shows. Type 1 puts global users on page 0 and local
    // users on page 1. Type 2 puts local users on page 0 and emoji users on page 1.
    switch (boardType) {
      case 0:
        adapers.add(adapter1);
        break;
      case 1:
        adapers.add(adapter2);
        adapers.add(adapter1);
        break;
      case 2:
        adapers.add(adapter1);
        adapers.add(adapter3);
        break;
    }
    return adapers;
  }

  /**
   * Converts each entry with User.fromUserBasicDTO and keeps the order, so a prepended self entry
   * stays first.
   */
  private static List<User> toUsers(List<UserBasicDTO> users) {
    List<User> result = new ArrayList<>();
    for (UserBasicDTO user : users) {
      result.add(User.fromUserBasicDTO(user));
    }
    return result;
  }

  /**
   * Positions other than 0 and 1 change no highlight but still reach trackTab, which sends nothing
   * for boards that are not double style.
   */
  private void selectTab(int position) {
    switch (position) {
      case 0:
        mSelectRight.setBackgroundResource(R.color.black_shadow);
        mSelectLeft.setBackgroundResource(R.color.menu_selected_red);
        break;
      case 1:
        mSelectLeft.setBackgroundResource(R.color.black_shadow);
        mSelectRight.setBackgroundResource(R.color.menu_selected_red);
        break;
    }
    trackTab(position);
  }

  private void trackTab(int index) {
    if (leaderBoardDto == null || !leaderBoardDto.isDoubleStyle()) {
      return;
    }
    String label = "";
    switch (index) {
      case 0:
        // The labels mirror the page choice in onPageSelected: local or emoji when the flag offers
        // it, and global otherwise.
        label = boardFlag.hasLocal() ? "LEADERBOARD_LOCAL" : "LEADERBOARD_GLOBAL";
        break;
      case 1:
        label = boardFlag.hasLiveLy() ? "LEADERBOARD_EMOJI_LOVE" : "LEADERBOARD_GLOBAL";
        break;
    }

    trackClick(label);

  }

  private void trackClick(String label) {
    createUserEvent("USER_CLICK", label).send();
  }

  @Override
  public void onClick(View v) {
    // Tab taps only move the pager; the highlight and the tracking follow from the page-change
    // listener.
    switch (v.getId()) {
      case R.id.closeIcon:
        finish();
        break;
      case R.id.tx_left:
        mViewPager.setCurrentItem(0);
        break;
      case R.id.tx_right:
        mViewPager.setCurrentItem(1);
        break;
    }
  }
}
