/*
 * Binds AtFriendDetailView's avatar, nickname and handle views by id into its fields and clears
 * them on unbind. Each lookup throws if the id is missing or the view has another class.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class AtFriendDetailView_ViewBinding implements Unbinder {
  private AtFriendDetailView target;

  public AtFriendDetailView_ViewBinding(AtFriendDetailView target, View source) {
    this.target = target;

    target.mSdvUserHead = Utils.findRequiredViewAsType(source, R.id.sdv_user_icon, "field 'mSdvUserHead'", SimpleDraweeView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tx_username, "field 'mTvUsername'", TextView.class);
    target.mTvHandleName = Utils.findRequiredViewAsType(source, R.id.tx_userhandle, "field 'mTvHandleName'", TextView.class);
  }

  /**
   * Works once; a second call throws because the first call set target to null.
   */
  @Override
  public void unbind() {
    AtFriendDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSdvUserHead = null;
    target.mTvUsername = null;
    target.mTvHandleName = null;
  }
}
