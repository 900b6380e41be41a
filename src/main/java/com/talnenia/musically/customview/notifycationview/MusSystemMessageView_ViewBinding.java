/*
 * Assigns MusSystemMessageView's five child views and its border color from the inflated
 * hierarchy, and nulls the five view fields on unbind. Every lookup is required, so this has to
 * run after the layout is inflated.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ContextHelper;

public class MusSystemMessageView_ViewBinding implements Unbinder {
  private MusSystemMessageView target;

  public MusSystemMessageView_ViewBinding(MusSystemMessageView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mHandBtn = Utils.findRequiredViewAsType(source, R.id.hand_btn, "field 'mHandBtn'", ImageView.class);
    target.mMsgFromTextView = Utils.findRequiredViewAsType(source, R.id.msg_from_text_view, "field 'mMsgFromTextView'", FontableTextView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.msg_content_text_view, "field 'mMsgContentTextView'", FontableTextView.class);
    target.mThumbImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'mThumbImageView'", SimpleDraweeView.class);
    // The color is read once through the source's context; this int is not updated afterwards.
    target.borderColor = ContextHelper.getColorCompat(source.getContext(), R.color.message_user_icon_border);
  }

  @Override
  public void unbind() {
    MusSystemMessageView target = this.target;
    // target also serves as the bound flag: null means unbind already ran, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these are cleared, methods such as bindNotification or loadUserIcon need the views
    // bound again before they can run.
    target.mUserIconImageView = null;
    target.mHandBtn = null;
    target.mMsgFromTextView = null;
    target.mMsgContentTextView = null;
    target.mThumbImageView = null;
  }
}
