/*
 * Binds the avatar, thumbnail and message-text fields of a MusNormalMessageView by id from the
 * source view, and sets them to null on unbind. The text field uses the normal_message_text id,
 * unlike the other rows. A missing id or a mismatched view type makes the lookup throw with the
 * field name in its message.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class MusNormalMessageView_ViewBinding implements Unbinder {
  private MusNormalMessageView target;

  public MusNormalMessageView_ViewBinding(MusNormalMessageView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'mThumbnailImageView'", SimpleDraweeView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.normal_message_text, "field 'mMsgContentTextView'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    MusNormalMessageView target = this.target;
    // The target is cleared first, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mThumbnailImageView = null;
    target.mMsgContentTextView = null;
  }
}
