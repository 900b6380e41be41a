/*
 * Assigns SocialMusersItemView's six bound fields from a root view and nulls them in unbind. The
 * two dividers are fetched as plain Views with findRequiredView, so only their presence is
 * checked. The other four are also checked against their declared types.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class SocialMusersItemView_ViewBinding implements Unbinder {
  private SocialMusersItemView target;

  public SocialMusersItemView_ViewBinding(SocialMusersItemView target, View source) {
    this.target = target;

    target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
    target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", TextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", TextView.class);
    target.mSelectCheckBox = Utils.findRequiredViewAsType(source, R.id.select_checkbox, "field 'mSelectCheckBox'", CheckBox.class);
    target.mShortDivider = Utils.findRequiredView(source, R.id.short_divider, "field 'mShortDivider'");
    target.mLongDivider = Utils.findRequiredView(source, R.id.long_divider, "field 'mLongDivider'");
  }

  @Override
  public void unbind() {
    SocialMusersItemView target = this.target;
    // Throws on a repeated unbind because target was nulled the first time. Each ButterKnife.bind
    // call in SocialMusersItemView creates a separate instance with its own target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgFindfriendUsericon = null;
    target.txFindfriendUsername = null;
    target.txFindfriendHandleName = null;
    target.mSelectCheckBox = null;
    target.mShortDivider = null;
    target.mLongDivider = null;
  }
}
