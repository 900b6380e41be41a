/*
 * Binds the list_view child of a source view to the target CustomTabView's mListView field, and
 * clears that field again on unbind.
 */
package com.talnenia.musically.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class CustomTabView_ViewBinding<T extends CustomTabView> implements Unbinder {
  protected T target;

  public CustomTabView_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
