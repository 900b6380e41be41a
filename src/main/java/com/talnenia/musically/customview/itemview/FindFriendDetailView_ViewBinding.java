/*
 * Fills the six view fields of a FindFriendDetailView from its inflated layout and nulls them in
 * unbind. Each lookup is required and typed, so a missing id or a view of another class fails at
 * bind time with the quoted field name in the error. unbind works once; a second call throws
 * because the target reference is cleared first.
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

public class FindFriendDetailView_ViewBinding implements Unbinder {
  private FindFriendDetailView target;

  public FindFriendDetailView_ViewBinding(FindFriendDetailView target, View source) {
    this.target = target;

    // The avatar slot must be a UserCycleImgView, since the view's code calls getSimpleDraweeView
    // and setUserFeaturedEnable on it.
    target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
    // Typed as ImageView because the follow icon is set with setImageResource.
    target.userFollowAddBtn = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'userFollowAddBtn'", ImageView.class);
    target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", TextView.class);
    target.txFindfriendHeartnum = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_heartnum, "field 'txFindfriendHeartnum'", TextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", TextView.class);
    // The compliment icon must be an IconTextView in the layout.
    target.icontxHeartlike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
  }

  @Override
  public void unbind() {
    FindFriendDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view's own null checks, such as in setHeartNumVisible, detect an
    // unbound state.
    target.fimgFindfriendUsericon = null;
    target.userFollowAddBtn = null;
    target.txFindfriendUsername = null;
    target.txFindfriendHeartnum = null;
    target.txFindfriendHandleName = null;
    target.icontxHeartlike = null;
  }
}
