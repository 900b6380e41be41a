/*
 * Fills the three view fields of a MusCommentMessageView by id from the given source view, and
 * sets them back to null on unbind. A lookup throws, naming the field, if the id is absent or the
 * view found has a different type.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class MusCommentMessageView_ViewBinding implements Unbinder {
  private MusCommentMessageView target;

  public MusCommentMessageView_ViewBinding(MusCommentMessageView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'mThumbnailImageView'", SimpleDraweeView.class);
    target.mMsgCommentContent = Utils.findRequiredViewAsType(source, R.id.comment_content_text, "field 'mMsgCommentContent'", TextView.class);
  }

  @Override
  public void unbind() {
    MusCommentMessageView target = this.target;
    // unbind works only once. The target reference is cleared before the fields, so a second call
    // throws instead of clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mThumbnailImageView = null;
    target.mMsgCommentContent = null;
  }
}
