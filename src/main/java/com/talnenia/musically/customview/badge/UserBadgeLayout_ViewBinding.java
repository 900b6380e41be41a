/*
 * Binds UserBadgeLayout's single-badge and multi-badge children from the source view, type-checked
 * as UserBadgeView and UserBadgesView, and releases both references on unbind.
 */
package com.talnenia.musically.customview.badge;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class UserBadgeLayout_ViewBinding implements Unbinder {

  private UserBadgeLayout target;

  public UserBadgeLayout_ViewBinding(UserBadgeLayout target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup fail here at bind time, not later
    // inside setBadges.
    target.mViewSingleBadge = Utils.findRequiredViewAsType(source, R.id.view_single_badge, "field 'mViewSingleBadge'", UserBadgeView.class);
    target.mViewMultipleBadges = Utils.findRequiredViewAsType(source, R.id.view_multiple_badges, "field 'mViewMultipleBadges'", UserBadgesView.class);
  }

  @Override
  public void unbind() {
    UserBadgeLayout target = this.target;
    // A second unbind throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewSingleBadge = null;
    target.mViewMultipleBadges = null;
  }
}
