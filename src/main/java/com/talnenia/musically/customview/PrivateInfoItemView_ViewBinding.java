/*
 * Binds a PrivateInfoItemView. The constructor finds the three required views in the source view,
 * failing through Utils if one is missing, and reads the eight label strings once from the
 * source's resources. unbind clears the view fields and the stored target.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class PrivateInfoItemView_ViewBinding implements Unbinder {
  private PrivateInfoItemView target;

  public PrivateInfoItemView_ViewBinding(PrivateInfoItemView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", SimpleDraweeView.class);
    target.mTvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_account, "field 'mTvLoginAccount'", TextView.class);
    target.mTvLoginType = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'mTvLoginType'", TextView.class);
    // The strings come from the source view's context, so they follow the configuration that
    // context had when binding ran.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mEmailAddr = res.getString(R.string.setting_email_address);
    target.mPhoneNumber = res.getString(R.string.setting_phone_number);
    target.mFacebook = res.getString(R.string.facebook_cap);
    target.mTwitter = res.getString(R.string.twitter_cap);
    target.mInstagram = res.getString(R.string.instagram_cap);
    target.mQq = res.getString(R.string.qq_cap);
    target.mWeChat = res.getString(R.string.wechat_cap);
    target.mWeibo = res.getString(R.string.weibo_cap);
  }

  @Override
  public void unbind() {
    PrivateInfoItemView target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the string fields keep their values after unbind.
    target.mUserIconImageView = null;
    target.mTvLoginAccount = null;
    target.mTvLoginType = null;
  }
}
