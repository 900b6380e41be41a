/*
 * ButterKnife binder that ButterKnife.bind creates for DiscoverPeopleContactsLayout: its
 * constructor looks up the five required child views by id and assigns them to the layout's
 * package-private fields, and unbind clears them again.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class DiscoverPeopleContactsLayout_ViewBinding implements Unbinder {
  private DiscoverPeopleContactsLayout target;

  public DiscoverPeopleContactsLayout_ViewBinding(DiscoverPeopleContactsLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", UserCycleImgView.class);
    target.tvFriendsCount = Utils.findRequiredViewAsType(source, R.id.tv_friends_count, "field 'tvFriendsCount'", TextView.class);
    target.userIcon1 = Utils.findRequiredViewAsType(source, R.id.user_icon_1, "field 'userIcon1'", UserCycleImgView.class);
    target.userIcon2 = Utils.findRequiredViewAsType(source, R.id.user_icon_2, "field 'userIcon2'", UserCycleImgView.class);
    target.UserIcon3 = Utils.findRequiredViewAsType(source, R.id.user_icon_3, "field 'UserIcon3'", UserCycleImgView.class);
  }

  @Override
  public void unbind() {
    DiscoverPeopleContactsLayout target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.tvFriendsCount = null;
    target.userIcon1 = null;
    target.userIcon2 = null;
    target.UserIcon3 = null;
  }
}
