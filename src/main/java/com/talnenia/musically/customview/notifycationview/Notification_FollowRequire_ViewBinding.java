/*
 * Fills Notification_FollowRequire's annotated fields when ButterKnife.bind is called on it. The
 * constructor looks up each view by id in the source view, checking its type, and resolves the
 * border color from resources. unbind then clears the view references.
 */
package com.talnenia.musically.customview.notifycationview;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class Notification_FollowRequire_ViewBinding<T extends Notification_FollowRequire> implements Unbinder {
  protected T target;

  public Notification_FollowRequire_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view has another
    // type, and the quoted field name goes into the message.
    target.messageUserIcon = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'messageUserIcon'", SimpleDraweeView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", IconTextView.class);
    target.btnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btnRefuse'", IconTextView.class);
    target.messageNameTx = Utils.findRequiredViewAsType(source, R.id.message_name_tx, "field 'messageNameTx'", AvenirTextView.class);
    target.mUserFeaturedView = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mUserFeaturedView'", ImageView.class);
    target.mUserTagTextView = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'mUserTagTextView'", AvenirTextView.class);

    Context context = source.getContext();
    target.borderColor = ContextCompat.getColor(context, R.color.message_user_icon_border);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageUserIcon = null;
    target.btnConfirm = null;
    target.btnRefuse = null;
    target.messageNameTx = null;
    target.mUserFeaturedView = null;
    target.mUserTagTextView = null;

    // The int borderColor is not reset here; only the view references are released.
    this.target = null;
  }
}
