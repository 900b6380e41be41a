/*
 * Binds the grid, loading view and back button of ProfileViewersActivity directly as an Unbinder,
 * with no base binding. unbind clears the three fields.
 */
package com.talnenia.musically.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ProfileViewersActivity_ViewBinding implements Unbinder {
  private ProfileViewersActivity target;

  public ProfileViewersActivity_ViewBinding(ProfileViewersActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.mBtnFinish = Utils.findRequiredView(source, R.id.img_title_bar_left, "field 'mBtnFinish'");
  }

  @Override
  public void unbind() {
    ProfileViewersActivity target = this.target;
    // Unbinding twice throws. Afterwards mLoadingView is null, which hideLoadingOnUiThread checks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mLoadingView = null;
    target.mBtnFinish = null;
  }
}
