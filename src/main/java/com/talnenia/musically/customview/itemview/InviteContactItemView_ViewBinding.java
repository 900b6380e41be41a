/*
 * Fills the three view fields of an InviteContactItemView from its inflated layout and nulls them
 * in unbind. Lookups are required and typed, so a missing id or wrong view class fails at bind
 * time.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class InviteContactItemView_ViewBinding implements Unbinder {
  private InviteContactItemView target;

  public InviteContactItemView_ViewBinding(InviteContactItemView target, View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.tx_username, "field 'mName'", TextView.class);
    target.mHandle = Utils.findRequiredViewAsType(source, R.id.tx_userhandle, "field 'mHandle'", TextView.class);
    // Typed as ImageView to match the invite button's declared field type.
    target.mInviteBtn = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'mInviteBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    InviteContactItemView target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mHandle = null;
    target.mInviteBtn = null;
  }
}
