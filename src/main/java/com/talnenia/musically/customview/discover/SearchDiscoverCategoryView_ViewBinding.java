/*
 * Binds the scroll view and category container of a SearchDiscoverCategoryView to views in its
 * inflated layout, and unbind nulls both fields and the target so the binding can be cleared only
 * once.
 */
package com.talnenia.musically.customview.discover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SearchDiscoverCategoryView_ViewBinding<T extends SearchDiscoverCategoryView> implements Unbinder {
  protected T target;

  /**
   * Both lookups are required; a missing or wrongly typed view makes construction fail.
   */
  public SearchDiscoverCategoryView_ViewBinding(T target, View source) {
    this.target = target;

    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mCategoryContainer = Utils.findRequiredViewAsType(source, R.id.categories_container, "field 'mCategoryContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHorizontalScrollView = null;
    target.mCategoryContainer = null;

    this.target = null;
  }
}
