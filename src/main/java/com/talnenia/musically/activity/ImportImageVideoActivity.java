/*
 * Shows the device's images in a grid and opens the editor for a tapped item. onCreate binds views
 * and wires the close icon. initData then reads the caption and track from the intent, attaches a
 * MediaGridAdapter and starts a MediaScanner image scan, with this activity as listener. Each scan
 * callback moves to the UI thread: a batch is copied and appended to the videos list before the
 * adapter is notified, and finish or error hides the loading view. A tapped item is opened only if
 * its path passes MediaFileUtils.isValidFile, and the intent's track and caption are passed along
 * with it.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaFileUtils;
import app.media.MediaGridAdapter;
import app.media.MediaScanner;
import app.media.PageNavigator;

public class ImportImageVideoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, MediaScanner.ScanListener {

  @BindView(R.id.grid_import_image_videos)
  GridView mGridView;
  @BindView(R.id.loadingview)
  MuseCommonLoadingView mLoadingView;
  @BindView(R.id.div_title)
  RelativeLayout mDivTitle;
  @BindView(R.id.close_icon)
  View mCloseIcon;

  private MediaGridAdapter adapter;
  private String caption = "";
  private Track track;
  private MediaScanner loader;
  /**
   * Backs the grid and is indexed directly by onItemClick; it is only changed inside UI-thread
   * Runnables or in onDestroy.
   */
  private ArrayList<MediaVideo> videos = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_import_image_video);
    ButterKnife.bind(this);
    hideLoading();

    initData();
  }

  /**
   * Only makes the close icon finish the activity; the loading view is not touched here.
   */
  private void hideLoading() {
    mCloseIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initData() {
    caption = getIntent().getStringExtra("KEY_CAPTION");
    track = (Track) getIntent().getSerializableExtra("KEY_TRACK");

    adapter = new MediaGridAdapter();
    mGridView.setAdapter(adapter);
    mGridView.setOnItemClickListener(this);

    loader = new MediaScanner(this, this);

    // The spinner shown here is hidden by the first batch that arrives, or by onFinished or
    // onError if no batch ever comes.
    mLoadingView.show();

    loader.scanImages();
  }

  @Override
  public void onTotalCounted(MediaScanner.ScanListener task, int totalCount) {
    // Hands the videos list to the adapter on the UI thread once the scanner reports its total;
    // the count itself is not used.
    if(adapter != null) runOnUiThread(new Runnable() {
      @Override
      public void run() {
        adapter.setVideos(videos);
      }
    });
  }

  @Override
  public void onBatchReady(final MediaScanner.ScanListener task, int batchCount, final List<MediaVideo> items) {
    // A copy is taken on the calling thread, so the posted Runnable adds a snapshot of this batch
    // even if the scanner later changes items.
    final List<MediaVideo> batch = new ArrayList<>(items);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        videos.addAll(batch);
        if(adapter != null && mLoadingView != null) { mLoadingView.hide(); adapter.notifyDataSetChanged(); }
      }
    });
  }

  @Override
  public void onFinished(MediaScanner.ScanListener task, int totalCount) {
    hideLoadingView();
  }

  @Override
  public void onError(MediaScanner.ScanListener task, Exception ex) {
    hideLoadingView();
  }

  private void hideLoadingView() {
    if(mLoadingView != null) runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mLoadingView.hide();
      }
    });
  }

  @Override
  public void onDestroy() {
    // The adapter is detached before videos is cleared, so the grid never renders from an emptied
    // list.
    mGridView.setAdapter(null);
    videos.clear();
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    // pos indexes videos directly, which relies on the adapter showing items in the same order as
    // this list.
    if(MediaFileUtils.isValidFile(videos.get(pos).mPath)) {
      PageNavigator.openEditImageVideo(this, videos.get(pos).mPath, track, caption);
    }
  }
}
