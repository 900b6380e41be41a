/*
 * Connects RecommodItemView's annotated fields to the child views of a given root and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which fails when a view is
 * missing or has a different type. unbind nulls the same five fields.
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

public class RecommodItemView_ViewBinding implements Unbinder {
  private RecommodItemView target;

  public RecommodItemView_ViewBinding(RecommodItemView target, View source) {
    this.target = target;

    target.fimgFindfriendUsericon = Utils.findRequiredViewAsType(source, R.id.fimg_findfriend_usericon, "field 'fimgFindfriendUsericon'", UserCycleImgView.class);
    target.userFollowAddBtn = Utils.findRequiredViewAsType(source, R.id.btn_findfriend_follow_add, "field 'userFollowAddBtn'", ImageView.class);
    target.txFindfriendUsername = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_username, "field 'txFindfriendUsername'", TextView.class);
    target.txFindfriendHandleName = Utils.findRequiredViewAsType(source, R.id.tx_findfriend_handleName, "field 'txFindfriendHandleName'", TextView.class);
    target.icontxHeartlike = Utils.findRequiredViewAsType(source, R.id.icontx_heartlike, "field 'icontxHeartlike'", IconTextView.class);
  }

  @Override
  public void unbind() {
    RecommodItemView target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fimgFindfriendUsericon = null;
    target.userFollowAddBtn = null;
    target.txFindfriendUsername = null;
    target.txFindfriendHandleName = null;
    target.icontxHeartlike = null;
  }
}
