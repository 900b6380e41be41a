/*
 * Finds the badge icon and name label in the source view, assigns them to UserBadgeView's fields,
 * and clears both when unbound.
 */
package com.talnenia.musically.customview.badge;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.BadgeIcon;

public class UserBadgeView_ViewBinding implements Unbinder {

  private UserBadgeView target;

  public UserBadgeView_ViewBinding(UserBadgeView target, View source) {
    this.target = target;

    // The icon must be a BadgeIcon and the label a TextView; findRequiredViewAsType fails if
    // either id is missing or the view has another class.
    target.mViewBadgeIcon = Utils.findRequiredViewAsType(source, R.id.view_cate_icon, "field 'mViewBadgeIcon'", BadgeIcon.class);
    target.mTvCateName = Utils.findRequiredViewAsType(source, R.id.tv_cate_name, "field 'mTvCateName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserBadgeView target = this.target;
    // Guards against unbinding twice, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewBadgeIcon = null;
    target.mTvCateName = null;
  }
}
