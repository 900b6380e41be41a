/*
 * Binds OwnPrivatesActivity's list and loading views to its fields, and sends close-icon clicks to
 * close() through a debouncing listener. unbind clears those fields and the listener, and a second
 * call throws because target has already been nulled.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class OwnPrivatesActivity_ViewBinding implements Unbinder {
  private OwnPrivatesActivity target;

  private View closeIconView;

  public OwnPrivatesActivity_ViewBinding(final OwnPrivatesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the layout lacks this id or the view has
    // another type.
    target.mOwnPrivatesListView = Utils.findRequiredViewAsType(source, R.id.own_privates_list_view, "field 'mOwnPrivatesListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    view = Utils.findRequiredView(source, R.id.close_icon, "method 'close'");
    // Kept so unbind can detach the click listener later.
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    OwnPrivatesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOwnPrivatesListView = null;
    target.mLoadingView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
