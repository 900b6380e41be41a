/*
 * Links NotificationRequiredActivity's three view fields to views found by id in a source view,
 * and clears them again on unbind; each lookup is required and fails if the view is absent.
 */
package com.talnenia.musically.followrequest;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class NotificationRequiredActivity_ViewBinding implements Unbinder {
  private NotificationRequiredActivity target;

  public NotificationRequiredActivity_ViewBinding(NotificationRequiredActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_pulllist, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mBtnClose = Utils.findRequiredView(source, R.id.img_title_bar_left, "field 'mBtnClose'");
  }

  @Override
  public void unbind() {
    NotificationRequiredActivity target = this.target;
    // A second unbind throws, because the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mBtnClose = null;
  }
}
