/*
 * Binds the head view's thirteen fields from its inflated hierarchy and wires the song chart
 * layout's click to clickSongChart through a debouncing listener. unbind reverses all of this: it
 * clears every field, detaches the click listener and drops the stored layout, and it may run only
 * once.
 */
package com.talnenia.musically.discover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.DisAutoScrollViewPager;
import com.talnenia.musically.customview.IndicatorView;

public class SearchDiscoverHeadView_ViewBinding implements Unbinder {
  private SearchDiscoverHeadView target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View songChartLayout;

  public SearchDiscoverHeadView_ViewBinding(final SearchDiscoverHeadView target, View source) {
    this.target = target;

    View view;
    // These two are plain View fields, so the untyped lookup is enough. The typed lookups below
    // fail if the view in the layout is of another class.
    target.searchPopularDiv = Utils.findRequiredView(source, R.id.search_popular_div, "field 'searchPopularDiv'");
    target.searchTopuserDiv = Utils.findRequiredView(source, R.id.search_topuser_div, "field 'searchTopuserDiv'");
    target.tagsDiv = Utils.findRequiredViewAsType(source, R.id.tags_div, "field 'tagsDiv'", LinearLayout.class);
    target.imgPopularNow = Utils.findRequiredViewAsType(source, R.id.img_popular_now, "field 'imgPopularNow'", ImageView.class);
    target.fimgSencond = Utils.findRequiredViewAsType(source, R.id.fimg_sencond, "field 'fimgSencond'", SimpleDraweeView.class);
    target.fimgFirst = Utils.findRequiredViewAsType(source, R.id.fimg_first, "field 'fimgFirst'", SimpleDraweeView.class);
    target.fimgThrid = Utils.findRequiredViewAsType(source, R.id.fimg_thrid, "field 'fimgThrid'", SimpleDraweeView.class);
    target.mSongChart = Utils.findRequiredViewAsType(source, R.id.song_chart_view, "field 'mSongChart'", SimpleDraweeView.class);
    target.hotmusicalPager = Utils.findRequiredViewAsType(source, R.id.hotmusical_pager, "field 'hotmusicalPager'", DisAutoScrollViewPager.class);
    target.txPopularNow = Utils.findRequiredViewAsType(source, R.id.tx_popular_now, "field 'txPopularNow'", TextView.class);
    target.txLeaderboard = Utils.findRequiredViewAsType(source, R.id.tx_leaderboard, "field 'txLeaderboard'", TextView.class);
    // The view found here is itself a SearchDiscoverCategoryView, which binds its own children
    // through its own constructor.
    target.categoryView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'categoryView'", SearchDiscoverCategoryView.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mIndicatorView'", IndicatorView.class);
    // The description names the method rather than a field; it is used in the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.song_chart_layout, "method 'clickSongChart'");
    songChartLayout = view;
    // The debouncing listener filters rapid repeat clicks before clickSongChart applies its own
    // fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSongChart();
      }
    });
  }

  @Override
  public void unbind() {
    SearchDiscoverHeadView target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchPopularDiv = null;
    target.searchTopuserDiv = null;
    target.tagsDiv = null;
    target.imgPopularNow = null;
    target.fimgSencond = null;
    target.fimgFirst = null;
    target.fimgThrid = null;
    target.mSongChart = null;
    target.hotmusicalPager = null;
    target.txPopularNow = null;
    target.txLeaderboard = null;
    target.categoryView = null;
    target.mIndicatorView = null;

    // Removing the listener stops the layout from keeping a reference to the target after unbind.
    songChartLayout.setOnClickListener(null);
    songChartLayout = null;
  }
}
