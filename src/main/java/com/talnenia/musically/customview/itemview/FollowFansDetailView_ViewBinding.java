/*
 * Fills the six view fields of a FollowFansDetailView from its inflated layout and nulls them in
 * unbind. Each lookup is required and typed, so a missing id or wrong view class fails at bind
 * time naming the field. A second unbind throws, since the target reference is cleared first.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class FollowFansDetailView_ViewBinding implements Unbinder {
  private FollowFansDetailView target;

  public FollowFansDetailView_ViewBinding(FollowFansDetailView target, View source) {
    this.target = target;

    target.fimgUserFollowIcon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgUserFollowIcon'", UserCycleImgView.class);
    // Must be an ImageView, because the follow icon is changed with setImageResource.
    target.btnUserFollowAdd = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'btnUserFollowAdd'", ImageView.class);
    target.txUserFollowUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txUserFollowUsername'", TextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", TextView.class);
    // Required even though bindUser always hides it, since findRequiredViewAsType fails on a
    // missing id.
    target.txFindfriendHeartnum = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_heartnum, "field 'txFindfriendHeartnum'", TextView.class);
    target.icontxHeartlike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
  }

  @Override
  public void unbind() {
    FollowFansDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, setFollowTextStyle's null check skips icon updates from late follow callbacks.
    target.fimgUserFollowIcon = null;
    target.btnUserFollowAdd = null;
    target.txUserFollowUsername = null;
    target.txFindfriendHandleName = null;
    target.txFindfriendHeartnum = null;
    target.icontxHeartlike = null;
  }
}
