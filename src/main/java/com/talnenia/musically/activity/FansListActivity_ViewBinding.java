/*
 * Connects FansListActivity's ButterKnife fields, title string and close handler to views found
 * under a source view. The constructor finds each required view, puts a debouncing click listener
 * on the close icon, and reads the title from resources. unbind nulls the view fields and removes
 * that listener, and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

public class FansListActivity_ViewBinding implements Unbinder {
  private FansListActivity target;

  /**
   * Kept so that unbind can remove the close icon's click listener.
   */
  private View closeIconView;

  public FansListActivity_ViewBinding(final FansListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon' and method 'clickCloseIcon'");
    target.mCloseIcon = Utils.castView(view, R.id.close_icon, "field 'mCloseIcon'", MusAlphaImageView.class);
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickCloseIcon();
      }
    });
    target.mFansListView = Utils.findRequiredViewAsType(source, R.id.fans_list_view, "field 'mFansListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty_tip, "field 'mEmptyView'");
    // mTitle is a plain string resource, so unbind leaves it in place.
    target.mTitle = source.getContext().getResources().getString(R.string.fans);
  }

  @Override public void unbind() {
    FansListActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseIcon = null;
    target.mFansListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
