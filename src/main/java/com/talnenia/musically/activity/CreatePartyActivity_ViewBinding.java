/*
 * Fills CreatePartyActivity's five bound view fields from a root view and clears them again on
 * unbind. The constructor looks up each id and checks its type. These assignments must happen
 * before the activity's setupViews touches the fields.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirButton;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class CreatePartyActivity_ViewBinding<T extends CreatePartyActivity> implements Unbinder {
  protected T target;

  public CreatePartyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted field name appears in that error.
    target.mTitleDiv = Utils.findRequiredViewAsType(source, R.id.titleDiv, "field 'mTitleDiv'", RelativeLayout.class);
    target.mInputName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mInputName'", AvenirEditText.class);
    target.mInviteFriendsBtn = Utils.findRequiredViewAsType(source, R.id.invite_friends_button, "field 'mInviteFriendsBtn'", AvenirTextView.class);
    target.mDoneBtn = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'mDoneBtn'", AvenirButton.class);
    target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", IconView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleDiv = null;
    target.mInputName = null;
    target.mInviteFriendsBtn = null;
    target.mDoneBtn = null;
    target.mCloseIcon = null;

    // Dropping the reference marks the binding as cleared and no longer keeps the activity
    // reachable from it.
    this.target = null;
  }
}
