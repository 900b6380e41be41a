/*
 * Shows the detail screen for one track: a TrackHeadView header above a pager of tabs. initState
 * reads the track keys from the intent and attaches the presenter, then loads the track. It looks
 * in the local DAO first and asks the presenter to fetch the track when that finds nothing. The
 * presenter calls back into showTrack, which binds the header and requests tabs, and showTabs,
 * which fills the pager. The title-bar share button opens a one-item dialog whose item code 225
 * leads to onItemClick.
 */
package com.talnenia.musically.detail.trackdetail;

import android.os.Bundle;

import com.talnenia.musically.R;
import com.talnenia.musically.detail.BaseDetailActivity;
import com.talnenia.musically.detail.detailmusical.adapter.DetailViewPagerAdapter;
import com.talnenia.musically.detail.trackdetail.view.TrackHeadView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.MediaFiles;
import app.media.MusDialogs;
import app.media.NetworkToastHelper;
import app.media.ServiceRegistry;
import app.media.ShareHelper2;
import app.media.TrackContract;
import app.media.TrackPostController;
import app.media.TrackPresenter;

public class TrackDetailsActivity extends BaseDetailActivity<TrackHeadView>
    implements MusIosDialog.OnItemClickListener, TrackContract.View2 {

  private Long trackId;
  private String foreignId;
  private String source;
  private Track track;
  private Musical musical;
  private String inspiredName;
  /**
   * 判断当前从哪里跳转过来
   */
  private String fromSource;
  private TrackContract.Presenter presenter;

  private boolean isPrivateMusical;

  private List<String> tabNames;

  /**
   * Sets the statistics page before anything else on the screen runs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setPage(SPage.PAGE_SONGDETAIL);
  }

  /**
   * The header gets loadingListener so that progress from posting a video is shown in the
   * activity's loading view; the field is already initialised because field initialisers run at
   * construction.
   */
  @Override
  public void usesCustomTitleBar() {
    content = new TrackHeadView(this);
    content.setCallback(loadingListener);
  }

  /**
   * Returns early until showTabs has stored the tab names; position is assumed to index tabNames
   * in the same order as the adapter.
   */
  @Override
  public void onTabSelected(int position) {
    if (tabNames == null || tabNames.size() == 0) {
      return;
    }
    createUserEvent("USER_CLICK",
        (Object) "CLICK_SONGDETAIL_TAB").putData("tab_name", tabNames.get(position)).send();
  }

  @Override
  public void onRightClicked() {
    super.onRightClicked();

    // 225: share item
    List<Integer> btns = new ArrayList<>();
    btns.add(225);

    MusDialogs.createIosDialog(this, null, this, "", -1, btns).show();
  }

  /**
   * The presenter must be attached before loadTrack, because loadTrack may call
   * presenter.loadSingleTrack; the intent must be read before that as well.
   */
  @Override
  protected void initState() {
    setSwipeListener(new TrackPresenter());
    setTitleAndRightImage("", R.drawable.ic_title_share);
    mTbIndicatorContainer.setupWithViewPager(mVpContainer);
    addHeadContainerView();
    loadTrack();
    if (!ServiceRegistry.getMusicService().isChatEnable()) {
      hideLeftAction();
    }
  }

  /**
   * Later sources override earlier ones: a search result's track overrides the "foreignId" and
   * "source" extras, and those override the activity-specific extras read first.
   */
  private void addHeadContainerView() {
    inspiredName = getIntent().getStringExtra("KEY_INSPIRED_NAME");
    musical = getIntent().getParcelableExtra("musicalId_trackactivity");
    isPrivateMusical = getIntent().getBooleanExtra("KEY_IS_PRIVATE_MUSICAL",
        false);
    foreignId = getIntent().getStringExtra("trackforeignid_trackactivity");
    source = getIntent().getStringExtra("tracksource_for_trackactivity");
    fromSource = getIntent().getStringExtra("extra_is_from");
    readTrackIdFromIntent();
    if (isFromSearch()) {
      track = (Track) getIntent().getSerializableExtra("extra_track");
      if (track != null) {
        trackId = track.getTrackId();
        foreignId = track.getForeignTrackId();
        source = track.getTrackSource();
      }
    }
  }

  /**
   * A positive id is looked up directly; otherwise the foreign id and source pair is used. If no
   * stored row is found, the musical is shown at once and the track is fetched through the
   * presenter.
   */
  private void loadTrack() {
    if (!isFromSearch()) {
      if (trackId > 0) {
        track = DaoFactory.getEffectDao().findById(trackId);
      } else {
        track = DaoFactory.getEffectDao().findByForeignTrackId(foreignId, source);
      }
    }
    if (track == null || track.getId() == null) {
      if (musical != null) content.setMusical(musical);
      presenter.loadSingleTrack(foreignId, source);
    } else {
      showTrack(track);
    }
  }

  /**
   * A missing or non-numeric extra makes parseLong throw, so trackId becomes -1. For example, "42"
   * gives 42, while "abc" or no extra gives -1, which sends loadTrack to the foreign-id lookup.
   */
  private void readTrackIdFromIntent() {
    String sTrackId = getIntent().getStringExtra("trackId");
    try {
      trackId = Long.parseLong(sTrackId);
    } catch (Exception ex) {
      trackId = -1L;
    }

    if (getIntent().hasExtra("foreignId")) {
      foreignId = getIntent().getStringExtra("foreignId");
    }
    if (getIntent().hasExtra("source")) {
      source = getIntent().getStringExtra("source");
    }
  }

  private boolean isFromSearch() {
    return "is_from_search".equals(fromSource);
  }

  /**
   * When the incoming track replaces a stored one, the stored local song path is carried over if
   * its file still exists. A null argument keeps the current track and binds it again.
   */
  @Override
  public void showTrack(Track track) {
    if (track != null) {
      if (this.track != null && MediaFiles.fileExists(this.track.getLocalSongURL())) {
        track.setLocalSongURL(this.track.getLocalSongURL());
      }
      this.track = track;
    }

    if (this.track != null) {
      trackId = this.track.getTrackId();
      // Tabs are requested only when the track has an id; they arrive later through showTabs.
      if (this.track.getTrackId() != null) {
        presenter.loadTrackTabs(this.track.getTrackId());
      }

      content.bindTrack(this.track, musical, inspiredName, isPrivateMusical);
      setTitleText(this.track.getArtistName());
    }
  }

  @Override
  public void showError(Throwable error) {
    NetworkToastHelper.checkNetworkOrWarn(this, error);
  }

  /**
   * An empty tab list leaves the pager untouched.
   */
  @Override
  public void showTabs(List<String> tabs, List<String> tabTitles, MusicalPage musicalPage,
      int currentPosition, String sourceType) {
    if (tabs == null || tabs.isEmpty()) {
      return;
    }

    enableCoordinatorScroll();

    // When no musical came with the intent, the first non-null, non-long-content musical of the
    // page becomes the header's musical. If none qualifies, the header gets null.
    if (musical == null) {
      List<Musical> musicalList = musicalPage.getMusicalList();

      if (!CollectionUtils.isEmpty(musicalList)) {
        for (Musical tmpMusical : musicalList) {
          if (tmpMusical == null) {
            continue;
          }
          if (!tmpMusical.isLongContent()) {
            musical = tmpMusical;
            break;
          }
        }
      }
      content.setMusical(musical);
    }

    // update tabs
    this.tabNames = tabs;
    DetailViewPagerAdapter adapter =
        new DetailViewPagerAdapter(getSupportFragmentManager(),
            2, trackId, tabs, tabTitles, musicalPage, currentPosition,
            sourceType);
    mVpContainer.setAdapter(adapter);
    // An out-of-range position is ignored, so the pager keeps its default page. For example,
    // position 5 with 3 pages stays on the first page.
    if (currentPosition < adapter.getCount()) {
      mVpContainer.setCurrentItem(currentPosition);
    }
  }

  /**
   * Stores the presenter and attaches this activity as its view, so later presenter results call
   * showTrack, showTabs or showError.
   */
  public void setSwipeListener(TrackContract.Presenter presenter) {
    this.presenter = presenter;
    this.presenter.attachView(this);
  }

  /**
   * Releasing the header cancels any post still running for it.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (content != null) {
      content.release();
    }
  }

  /**
   * Nothing happens before a track is loaded. Code 225 records the share event under that code's
   * key and then hands the track to the music service to share.
   */
  @Override
  public void onItemClick(int index, int itemCode, Object item) {
    if (track == null) {
      return;
    }

    if (itemCode == 225) {
      ShareHelper2.trackShareSong(track.getForeignTrackId(),
          ShareHelper2.getShareKeyByCode(225));
      ServiceRegistry.getMusicService().shareSong(this, track);
    }
  }

  /**
   * Posting callbacks may arrive on other threads, so each one posts its work to the UI thread.
   * The progress and dismiss calls skip a null loading view.
   */
  private TrackPostController.PostCallback loadingListener = new TrackPostController.PostCallback() {
    @Override
    public void showLoading() {
      TrackDetailsActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          TrackDetailsActivity.this.showLoading();
        }
      });
    }

    @Override
    public void setProgress(final int progress) {
      TrackDetailsActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (mLoadingView != null) {
            mLoadingView.setProgress(progress);
          }
        }
      });
    }

    @Override
    public void hideLoading() {
      TrackDetailsActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (mLoadingView != null) {
            mLoadingView.dismiss();
          }
        }
      });
    }
  };
}
