/*
 * Looks up NotificationChannel's avatar image, featured marker, author text and avatar group in
 * the inflated row, and clears all four on unbind.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class NotificationChannel_ViewBinding implements Unbinder {
  private NotificationChannel target;

  public NotificationChannel_ViewBinding(NotificationChannel target, View source) {
    this.target = target;

    target.mSdvMessageUserAvatar = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'mSdvMessageUserAvatar'", SimpleDraweeView.class);
    target.mIvUserFeatured = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mIvUserFeatured'", ImageView.class);
    target.mTvChannelAuthor = Utils.findRequiredViewAsType(source, R.id.msg_from_text_view, "field 'mTvChannelAuthor'", AvenirTextView.class);
    // mLayoutAvatar has to be bound before initView attaches its click listener, and that holds
    // because ButterKnife.bind runs first there.
    target.mLayoutAvatar = Utils.findRequiredViewAsType(source, R.id.layout_user_avatar, "field 'mLayoutAvatar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NotificationChannel target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails at once with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSdvMessageUserAvatar = null;
    target.mIvUserFeatured = null;
    target.mTvChannelAuthor = null;
    target.mLayoutAvatar = null;
  }
}
