/*
 * Fills the category view's scroll view and container fields from the inflated hierarchy and
 * clears them again on unbind. Both lookups are required, so a missing id or a wrong view type
 * fails when the binding is made.
 */
package com.talnenia.musically.discover.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SearchDiscoverCategoryView_ViewBinding implements Unbinder {
  private SearchDiscoverCategoryView target;

  public SearchDiscoverCategoryView_ViewBinding(SearchDiscoverCategoryView target, View source) {
    this.target = target;

    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mCategoryContainer = Utils.findRequiredViewAsType(source, R.id.categories_container, "field 'mCategoryContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchDiscoverCategoryView target = this.target;
    // Nulling target on the first unbind makes any second call throw instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHorizontalScrollView = null;
    target.mCategoryContainer = null;
  }
}
