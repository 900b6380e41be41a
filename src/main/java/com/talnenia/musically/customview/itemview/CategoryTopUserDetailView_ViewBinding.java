/*
 * Binds CategoryTopUserDetailView's rank, name, hearts and avatar views into its fields by id and
 * sets them back to null in unbind. The three text views must be AvenirTextView and the avatar a
 * UserCycleImgView, or the lookup throws.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class CategoryTopUserDetailView_ViewBinding implements Unbinder {
  private CategoryTopUserDetailView target;

  public CategoryTopUserDetailView_ViewBinding(CategoryTopUserDetailView target, View source) {
    this.target = target;

    target.txRanknum = Utils.findRequiredViewAsType(source, R.id.tx_ranknum, "field 'txRanknum'", AvenirTextView.class);
    target.topuserNameTx = Utils.findRequiredViewAsType(source, R.id.topuser_name_tx, "field 'topuserNameTx'", AvenirTextView.class);
    target.topuserHeartTx = Utils.findRequiredViewAsType(source, R.id.topuser_heart_tx, "field 'topuserHeartTx'", AvenirTextView.class);
    target.mTopUserIcon = Utils.findRequiredViewAsType(source, R.id.top_user_icon, "field 'mTopUserIcon'", UserCycleImgView.class);
  }

  /**
   * Allowed once. target is cleared first, so a repeat call hits the null check and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    CategoryTopUserDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txRanknum = null;
    target.topuserNameTx = null;
    target.topuserHeartTx = null;
    target.mTopUserIcon = null;
  }
}
