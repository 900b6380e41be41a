/*
 * Connects a SearchDiscoverHeadView to its inflated layout. The constructor looks up each
 * annotated child by id, checks its type, stores it in the view's field, and routes clicks on the
 * song chart layout to clickSongChart. unbind reverses all of this and may run only once.
 * ButterKnife.bind in the view's initView is what creates this object.
 */
package com.talnenia.musically.customview.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.ItemTextView;
import com.talnenia.musically.customview.video.MusicalVideBaseX;

public class SearchDiscoverHeadView_ViewBinding<T extends SearchDiscoverHeadView> implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View songChartLayoutView;

  public SearchDiscoverHeadView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout change shows up at bind time instead of as a null field later.
    target.txDiscoverheadTag = Utils.findRequiredViewAsType(source, R.id.tx_discoverhead_tag, "field 'txDiscoverheadTag'", ItemTextView.class);
    target.searchPopularDiv = Utils.findRequiredView(source, R.id.search_popular_div, "field 'searchPopularDiv'");
    target.searchTopuserDiv = Utils.findRequiredView(source, R.id.search_topuser_div, "field 'searchTopuserDiv'");
    target.tagsDiv = Utils.findRequiredViewAsType(source, R.id.tags_div, "field 'tagsDiv'", LinearLayout.class);
    target.searchDiscovervidediv = Utils.findRequiredViewAsType(source, R.id.search_discovervidediv, "field 'searchDiscovervidediv'", RelativeLayout.class);
    target.mDiscoverTagView = Utils.findRequiredView(source, R.id.discover_head_tag, "field 'mDiscoverTagView'");
    target.mContestImageView = Utils.findRequiredViewAsType(source, R.id.iv_contest, "field 'mContestImageView'", ImageView.class);
    target.trackBg = Utils.findRequiredView(source, R.id.track_bg, "field 'trackBg'");
    target.imgPopularNow = Utils.findRequiredViewAsType(source, R.id.img_popular_now, "field 'imgPopularNow'", ImageView.class);
    target.fimgSencond = Utils.findRequiredViewAsType(source, R.id.fimg_sencond, "field 'fimgSencond'", SimpleDraweeView.class);
    target.fimgFirst = Utils.findRequiredViewAsType(source, R.id.fimg_first, "field 'fimgFirst'", SimpleDraweeView.class);
    target.fimgThrid = Utils.findRequiredViewAsType(source, R.id.fimg_thrid, "field 'fimgThrid'", SimpleDraweeView.class);
    target.mSongChart = Utils.findRequiredViewAsType(source, R.id.song_chart_view, "field 'mSongChart'", SimpleDraweeView.class);
    target.mCycleYellow = Utils.findRequiredView(source, R.id.cycle_yellow, "field 'mCycleYellow'");
    target.fimgBigFeatured = Utils.findRequiredViewAsType(source, R.id.fimg_big_featured, "field 'fimgBigFeatured'", SimpleDraweeView.class);
    target.searchDiscovervideoView = Utils.findRequiredViewAsType(source, R.id.search_discovervideoView, "field 'searchDiscovervideoView'", MusicalVideBaseX.class);
    target.txPopularNow = Utils.findRequiredViewAsType(source, R.id.tx_popular_now, "field 'txPopularNow'", TextView.class);
    target.txLeaderboard = Utils.findRequiredViewAsType(source, R.id.tx_leaderboard, "field 'txLeaderboard'", TextView.class);
    target.categoryView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'categoryView'", SearchDiscoverCategoryView.class);
    view = Utils.findRequiredView(source, R.id.song_chart_layout, "method 'clickSongChart'");
    songChartLayoutView = view;
    // The debouncing listener ignores rapid repeat clicks before it calls clickSongChart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSongChart();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txDiscoverheadTag = null;
    target.searchPopularDiv = null;
    target.searchTopuserDiv = null;
    target.tagsDiv = null;
    target.searchDiscovervidediv = null;
    target.mDiscoverTagView = null;
    target.mContestImageView = null;
    target.trackBg = null;
    target.imgPopularNow = null;
    target.fimgSencond = null;
    target.fimgFirst = null;
    target.fimgThrid = null;
    target.mSongChart = null;
    target.mCycleYellow = null;
    target.fimgBigFeatured = null;
    target.searchDiscovervideoView = null;
    target.txPopularNow = null;
    target.txLeaderboard = null;
    target.categoryView = null;

    // Removing the listener drops the anonymous class's reference to target.
    songChartLayoutView.setOnClickListener(null);
    songChartLayoutView = null;

    this.target = null;
  }
}
