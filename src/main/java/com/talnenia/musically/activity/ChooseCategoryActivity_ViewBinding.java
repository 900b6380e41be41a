/*
 * Binds the category list and close icon of ChooseCategoryActivity from the inflated layout, and
 * clears both on unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class ChooseCategoryActivity_ViewBinding implements Unbinder {
  private ChooseCategoryActivity target;

  public ChooseCategoryActivity_ViewBinding(ChooseCategoryActivity target, View source) {
    this.target = target;

    // Fails with an exception that names the field if a view id is missing or has the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshListView.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mBtnClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChooseCategoryActivity target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBtnClose = null;
  }
}
