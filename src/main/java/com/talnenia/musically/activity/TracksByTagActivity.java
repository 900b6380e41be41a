/*
 * Lists the tracks for one tag and loads further pages when the user pulls up. initState reads the
 * tag id, name and caption from the intent and wires a TrackAdapter into the pull-to-refresh list.
 * readArguments shows the tag name and starts the first load with a navigate result from
 * TrackTagRepository. Each loaded page is set into the adapter on the first load and appended
 * afterwards. The same navigateResult then gets the next page URL, so the next pull-up continues
 * from there. When no next page exists, pulling is disabled. Playback is stopped on pause and
 * released on destroy.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.List;

import app.media.SimpleSubscriber;
import app.media.TrackAdapter;
import app.media.TrackTagRepository;

import rx.android.schedulers.AndroidSchedulers;

public class TracksByTagActivity extends MusSwipeBackActivity
    implements PullToRefreshBase.OnRefreshListener2 {

  @BindView(R.id.loadingview) MusFullScreenLoadingView loadingview;
  @BindView(R.id.back_icon) ImageView backIcon;
  @BindView(R.id.single_track_list) PullToRefreshListView singleTrackList;
  @BindView(R.id.tx_track_detail_tag) TextView txTrackDetailTag;

  private TrackAdapter adapter;
  private Long trackTagId;
  private String trackTagName;
  private String tag;

  private BaseNavigateResult navigateResult;
  /**
   * Passed to each fetch and used to choose between replacing and appending; it turns false only
   * after a page loads successfully.
   */
  private boolean firstLoad = true;

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_tracksbytag);
    ButterKnife.bind(this);
    setPage(SPage.PAGE_PICK_MUSIC_SONG_LIST);
  }

  @Override public void initComponents() {
    txTrackDetailTag.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Tapping the tag title only ends any running refresh indicator.
        singleTrackList.onRefreshComplete();
      }
    });

    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override public void onBackPressed() {
    // Both the back icon and the system back key come here, and back is ignored while the adapter
    // reports playback.
    if (adapter != null && adapter.isPlaying()) {
      return;
    }
    finish();
  }

  @Override public void initState() {
    tag = getIntent().getStringExtra("tag_caption");
    // Defaults to -1 when the extra is missing.
    trackTagId = getIntent().getLongExtra("tracktagid_for_tracksbytagactiviy", -1L);
    trackTagName = getIntent().getStringExtra("tracktagname_for_tracksbytagactiviy");

    adapter = new TrackAdapter(tag);
    adapter.setCategoryId(trackTagName);
    adapter.setLoadingView(loadingview);
    singleTrackList.setAdapter(adapter);
    // Only pull-up is enabled, which matches the empty pull-down handler below.
    singleTrackList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    singleTrackList.setOnRefreshListener(this);
  }

  @Override public void readArguments(Bundle savedInstanceState) {
    txTrackDetailTag.setText(trackTagName);
    // Kept in a field because each loaded page rewrites its path to the next page URL.
    navigateResult = TrackTagRepository.tracksByTagNavigate();
    loadTracks(navigateResult);
  }

  @Override
  public void afterCreate() {

  }

  private void loadTracks(BaseNavigateResult navigateResult) {
    addSubscription(TrackTagRepository.fetchTracksByTag(trackTagId, navigateResult, firstLoad)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override public void onNext(Object o) {
            onTracksLoaded((DiscoverPageBean<Track>) o);
          }

          // firstLoad is left unchanged on error, so the next pull-up retries in the same
          // set-or-append mode.
          @Override public void onError(Throwable e) {
            super.onError(e);
            singleTrackList.onRefreshComplete();
            loadingview.hide();
          }

          public void onTracksLoaded(
              DiscoverPageBean<Track> trackDiscoverPageBean) {
            super.onNext(trackDiscoverPageBean);
            List<Track> list = trackDiscoverPageBean.getList();
            loadingview.hide();
            if (firstLoad) {
              adapter.setTracks(list);
            } else {
              adapter.appendTracks(list);
            }
            adapter.notifyDataSetChanged();
            singleTrackList.onRefreshComplete();
            // Without a next page, pulling is switched off. Otherwise the stored path moves to the
            // next URL for the following pull-up.
            if (!trackDiscoverPageBean.isHasNext()) {
              singleTrackList
                  .setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
              TracksByTagActivity.this.navigateResult
                  .setPath(trackDiscoverPageBean.getNext().getUrl());
            }
            firstLoad = false;
          }
        }));
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    adapter.stopPlayer();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Playback is paused before the player is released.
    adapter.pausePlayback();
    adapter.releasePlayer();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    loadTracks(navigateResult);
  }
}
