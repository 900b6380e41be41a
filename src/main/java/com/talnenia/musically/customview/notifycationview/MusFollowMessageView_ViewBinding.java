/*
 * Assigns the avatar, follow-button and message-text fields of a MusFollowMessageView by id from
 * the source view, and sets them to null on unbind. A lookup throws, naming the field, when an id
 * is missing or the view type differs.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class MusFollowMessageView_ViewBinding implements Unbinder {
  private MusFollowMessageView target;

  public MusFollowMessageView_ViewBinding(MusFollowMessageView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'mFollowBtn'", ImageView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.msg_content_text_view, "field 'mMsgContentTextView'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    MusFollowMessageView target = this.target;
    // The target is cleared before the fields, so unbind can run once. A repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mFollowBtn = null;
    target.mMsgContentTextView = null;
  }
}
