/*
 * Wires a MusProfileMessageView's two child views and its border color from the inflated
 * hierarchy, and clears the view fields again on unbind.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ContextHelper;

public class MusProfileMessageView_ViewBinding implements Unbinder {
  private MusProfileMessageView target;

  public MusProfileMessageView_ViewBinding(MusProfileMessageView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // field name only labels that error.
    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", SimpleDraweeView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.msg_content_text_view, "field 'mMsgContentTextView'", FontableTextView.class);
    target.borderColor = ContextHelper.getColorCompat(source.getContext(), R.color.message_user_icon_border);
  }

  @Override
  public void unbind() {
    MusProfileMessageView target = this.target;
    // A second unbind throws instead of doing nothing; borderColor is an int and is left as it is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mMsgContentTextView = null;
  }
}
