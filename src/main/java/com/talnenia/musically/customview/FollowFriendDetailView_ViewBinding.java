/*
 * Binding helper in ButterKnife's generated form for FollowFriendDetailView. The constructor looks
 * up the four annotated child views in source and assigns them to the target's fields, and unbind
 * sets them back to null. It keeps the target until unbind, which can succeed only once.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class FollowFriendDetailView_ViewBinding implements Unbinder {
  private FollowFriendDetailView target;

  /**
   * Each lookup is required: findRequiredViewAsType fails when the id is missing or the view has
   * another class, and it names the quoted field in its message.
   */
  public FollowFriendDetailView_ViewBinding(FollowFriendDetailView target, View source) {
    this.target = target;

    target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
    target.userFollowAddBtn = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'userFollowAddBtn'", ImageView.class);
    target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", FontableTextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", FontableTextView.class);
  }

  @Override
  public void unbind() {
    FollowFriendDetailView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgFindfriendUsericon = null;
    target.userFollowAddBtn = null;
    target.txFindfriendUsername = null;
    target.txFindfriendHandleName = null;
  }
}
