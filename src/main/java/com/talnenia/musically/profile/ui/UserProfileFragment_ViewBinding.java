/*
 * Copies fourteen views found under a root view into the matching fields of a UserProfileFragment,
 * and later sets those same fields back to null. The constructor does every lookup at once, so the
 * fragment's fields are ready as soon as the binding exists. unbind undoes the work and may run
 * only once per binding.
 */
package com.talnenia.musically.profile.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.headview.UserProfileHeadView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.widget.DisSwipeViewPager;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; a null value here is what marks the binding
   * as already cleared.
   */
  private UserProfileFragment target;

  /**
   * Each lookup throws if its id is absent under source or, for the typed calls, if the view has
   * another class. The first failure stops the constructor and leaves the earlier fields already
   * assigned.
   */
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.profile_view_pager, "field 'mViewPager'", DisSwipeViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.profile_tabs, "field 'mTabLayout'", TabLayout.class);
    // mTabView uses the untyped lookup, so any View class is accepted for this id.
    target.mTabView = Utils.findRequiredView(source, R.id.profile_tab_view, "field 'mTabView'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.profile_header_container, "field 'mHeadView'", UserProfileHeadView.class);
    target.mSettingImage = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mSettingImage'", MusAlphaImageView.class);
    target.mAddFriendImage = Utils.findRequiredViewAsType(source, R.id.btn_add_profile, "field 'mAddFriendImage'", MusAlphaImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", FontableTextView.class);
    target.mPrivateAccountView = Utils.findRequiredViewAsType(source, R.id.show_private_account, "field 'mPrivateAccountView'", LinearLayout.class);
    target.mUserBackView = Utils.findRequiredViewAsType(source, R.id.user_back_view, "field 'mUserBackView'", RelativeLayout.class);
    target.mOtherUserName = Utils.findRequiredViewAsType(source, R.id.other_user_name, "field 'mOtherUserName'", FontableTextView.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", ImageView.class);
    target.mTurnOnNotification = Utils.findRequiredViewAsType(source, R.id.turn_on_post_notification, "field 'mTurnOnNotification'", TextView.class);
    target.mStartFirstMusicalTip = Utils.findRequiredViewAsType(source, R.id.start_first_muiscal_tips, "field 'mStartFirstMusicalTip'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before any view field is touched, so a second
    // unbind call hits the null check and throws instead of repeating the work.
    UserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views, so they are not kept
    // alive through the fragment once unbound; the fragment must not use them afterwards.
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mTabView = null;
    target.mAppBarLayout = null;
    target.mHeadView = null;
    target.mSettingImage = null;
    target.mAddFriendImage = null;
    target.mTvUserName = null;
    target.mPrivateAccountView = null;
    target.mUserBackView = null;
    target.mOtherUserName = null;
    target.mCloseIcon = null;
    target.mTurnOnNotification = null;
    target.mStartFirstMusicalTip = null;
  }
}
