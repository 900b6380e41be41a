/*
 * ButterKnife binder for DiscoverPeopleThirdSocialLayout: the constructor assigns the icon and two
 * text views found by required id lookups, and unbind releases them so the layout no longer
 * references them.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class DiscoverPeopleThirdSocialLayout_ViewBinding implements Unbinder {
  private DiscoverPeopleThirdSocialLayout target;

  public DiscoverPeopleThirdSocialLayout_ViewBinding(DiscoverPeopleThirdSocialLayout target,
      View source) {
    this.target = target;

    // Throws with this field name in the message if the id is missing.
    target.thirdSocialIcon = Utils.findRequiredViewAsType(source, R.id.third_social_icon, "field 'thirdSocialIcon'", ImageView.class);
    target.tvSocialFriends = Utils.findRequiredViewAsType(source, R.id.social_friends, "field 'tvSocialFriends'", TextView.class);
    target.tvFindFriendsDesc = Utils.findRequiredViewAsType(source, R.id.find_social_friends_desc, "field 'tvFindFriendsDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    DiscoverPeopleThirdSocialLayout target = this.target;
    // The first call clears target before nulling the fields, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thirdSocialIcon = null;
    target.tvSocialFriends = null;
    target.tvFindFriendsDesc = null;
  }
}
