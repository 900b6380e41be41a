/*
 * ButterKnife binder that fills the two view fields of NotificationCheckMyProfileHeadView from a
 * source view and nulls them again on unbind.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ThreeUserIconView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class NotificationCheckMyProfileHeadView_ViewBinding implements Unbinder {
  private NotificationCheckMyProfileHeadView target;

  public NotificationCheckMyProfileHeadView_ViewBinding(
      NotificationCheckMyProfileHeadView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.mMessageUserIcon = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'mMessageUserIcon'", ThreeUserIconView.class);
    target.msgContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'msgContent'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    NotificationCheckMyProfileHeadView target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageUserIcon = null;
    target.msgContent = null;
  }
}
