/*
 * Fills MusTextMessageView's icon and content fields from the inflated layout and clears them on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class MusTextMessageView_ViewBinding implements Unbinder {
  private MusTextMessageView target;

  public MusTextMessageView_ViewBinding(MusTextMessageView target, View source) {
    this.target = target;

    // A missing or wrongly typed child fails here, at bind time, rather than later when the field
    // is first used.
    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.msg_content_text_view, "field 'mMsgContentTextView'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    MusTextMessageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mMsgContentTextView = null;
  }
}
