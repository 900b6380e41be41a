/*
 * ButterKnife binder that finds the avatar and request-count views of
 * NotificationFollowRequestHeadShow in a source view and nulls them again on unbind.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class NotificationFollowRequestHeadShow_ViewBinding implements Unbinder {
  private NotificationFollowRequestHeadShow target;

  public NotificationFollowRequestHeadShow_ViewBinding(
      NotificationFollowRequestHeadShow target, View source) {
    this.target = target;

    // A missing id or wrong view type makes findRequiredViewAsType throw, with the quoted field
    // name in the message.
    target.mMessageUserIcon = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'mMessageUserIcon'", SimpleDraweeView.class);
    target.mUnreadMessageNumView = Utils.findRequiredViewAsType(source, R.id.tv_request_num, "field 'mUnreadMessageNumView'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    NotificationFollowRequestHeadShow target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageUserIcon = null;
    target.mUnreadMessageNumView = null;
  }
}
