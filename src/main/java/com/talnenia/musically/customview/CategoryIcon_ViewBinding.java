/*
 * Assigns CategoryIcon's two view fields from views found by id under source. ButterKnife's
 * required lookup fails if an id is missing or a view has the wrong type. unbind clears both
 * fields and drops the target.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class CategoryIcon_ViewBinding<T extends CategoryIcon> implements Unbinder {
  protected T target;

  public CategoryIcon_ViewBinding(T target, View source) {
    this.target = target;

    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'mCategoryIcon'", SimpleDraweeView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works only once, because a second call finds the target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCategoryIcon = null;
    target.mLayoutRoot = null;

    this.target = null;
  }
}
