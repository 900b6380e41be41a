/*
 * Binding helper in ButterKnife's generated form for FollowSocialFriendDetailView. The constructor
 * looks up the six annotated child views in source and stores them in the target's fields, and
 * unbind nulls the same six fields. The target reference is kept until unbind, which can succeed
 * only once.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class FollowSocialFriendDetailView_ViewBinding implements Unbinder {
  private FollowSocialFriendDetailView target;

  /**
   * Every lookup is required: a missing id or a view of another class makes findRequiredViewAsType
   * fail and name the quoted field. The heart icon is cast to IconTextView.
   */
  public FollowSocialFriendDetailView_ViewBinding(FollowSocialFriendDetailView target,
      View source) {
    this.target = target;

    target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
    target.userFollowAddBtn = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'userFollowAddBtn'", ImageView.class);
    target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", TextView.class);
    target.txFindfriendHeartnum = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_heartnum, "field 'txFindfriendHeartnum'", TextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", TextView.class);
    target.icontxHeartlike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
  }

  @Override
  public void unbind() {
    FollowSocialFriendDetailView target = this.target;
    // A second unbind throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled after this.target is cleared, so the target stops holding
    // references to its child views.
    target.fimgFindfriendUsericon = null;
    target.userFollowAddBtn = null;
    target.txFindfriendUsername = null;
    target.txFindfriendHeartnum = null;
    target.txFindfriendHandleName = null;
    target.icontxHeartlike = null;
  }
}
