/*
 * Fills the two annotated view fields of Notification_HeadView from the source view by id and
 * type, and clears them on unbind; a missing or wrongly typed view makes the lookup throw.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class Notification_HeadView_ViewBinding<T extends Notification_HeadView> implements Unbinder {
  protected T target;

  public Notification_HeadView_ViewBinding(T target, View source) {
    this.target = target;

    target.mMessageUserIcon = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'mMessageUserIcon'", UserCycleImgView.class);
    target.mUnreadMessageNumView = Utils.findRequiredViewAsType(source, R.id.unread_message_num, "field 'mUnreadMessageNumView'", AvenirTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageUserIcon = null;
    target.mUnreadMessageNumView = null;

    this.target = null;
  }
}
