/*
 * Binds and unbinds the views of a MusMessageView. unbind sets only the five view fields to null.
 * borderColor is an int, so it keeps its resolved value after unbind. The binder holds its target
 * until unbind, and a second unbind throws IllegalStateException because the reference has already
 * been cleared.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ContextHelper;

/**
 * Fills the five view fields by id and also resolves borderColor from its color resource, using
 * the source view's context. A lookup fails if an id is missing or the view has another type.
 */
public class MusMessageView_ViewBinding implements Unbinder {
  private MusMessageView target;

  public MusMessageView_ViewBinding(MusMessageView target, View source) {
    this.target = target;

    target.mUserIconImageView = Utils.findRequiredViewAsType(source, R.id.user_icon_image_view, "field 'mUserIconImageView'", UserCycleImgView.class);
    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.thumbnail_image_view, "field 'mThumbnailImageView'", SimpleDraweeView.class);
    target.mMsgContentTextView = Utils.findRequiredViewAsType(source, R.id.message_content_text, "field 'mMsgContentTextView'", FontableTextView.class);
    target.mMsgButton = Utils.findRequiredViewAsType(source, R.id.msg_button, "field 'mMsgButton'", FontableTextView.class);
    target.mMsgFromTextView = Utils.findRequiredViewAsType(source, R.id.msg_from_text_view, "field 'mMsgFromTextView'", FontableTextView.class);
    // The color is read once, at bind time, through getColorCompat. The row never reads it again
    // from resources afterwards.
    target.borderColor = ContextHelper.getColorCompat(source.getContext(), R.color.message_user_icon_border);
  }

  @Override
  public void unbind() {
    MusMessageView target = this.target;
    // The null check on the cleared target is what makes a double unbind fail at once rather than
    // pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconImageView = null;
    target.mThumbnailImageView = null;
    target.mMsgContentTextView = null;
    target.mMsgButton = null;
    target.mMsgFromTextView = null;
  }
}
