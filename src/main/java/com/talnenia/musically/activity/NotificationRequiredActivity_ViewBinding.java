/*
 * Binds the four views of NotificationRequiredActivity's layout to its fields and later releases
 * them. The constructor looks up each id in the given source view and fails with a message naming
 * the field if a required view is missing or has the wrong class. unbind nulls every field and the
 * stored target, so a second call throws IllegalStateException.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class NotificationRequiredActivity_ViewBinding<T extends NotificationRequiredActivity> implements Unbinder {
  protected T target;

  public NotificationRequiredActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.message_pulllist, "field 'mListView'", PullToRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    // closeIcon is declared as a plain View, so no type check is needed.
    target.closeIcon = Utils.findRequiredView(source, R.id.closeIcon, "field 'closeIcon'");
    target.titleDiv = Utils.findRequiredViewAsType(source, R.id.titlediv, "field 'titleDiv'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.closeIcon = null;
    target.titleDiv = null;
  }
}
