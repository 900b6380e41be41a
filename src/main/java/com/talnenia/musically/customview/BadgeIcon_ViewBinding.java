/*
 * Looks up BadgeIcon's icon view and root frame by id under the source view, assigns them to its
 * fields, and unbind sets them back to null so the views can be released.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class BadgeIcon_ViewBinding implements Unbinder {
  private BadgeIcon mTarget;

  public BadgeIcon_ViewBinding(BadgeIcon target, View source) {
    this.mTarget = target;

    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'mCategoryIcon'", SimpleDraweeView.class);
    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BadgeIcon target = this.mTarget;
    // Unbinding twice throws, since mTarget is already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mCategoryIcon = null;
    target.mLayoutRoot = null;
  }
}
