/*
 * Fills and clears the five view fields of a TopUserDetailView. ButterKnife.bind in that view
 * finds this class by name and runs its constructor, which looks each id up in the source view.
 * unbind nulls the fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

public class TopUserDetailView_ViewBinding implements Unbinder {
  private TopUserDetailView target;

  public TopUserDetailView_ViewBinding(TopUserDetailView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that message.
    target.txRanknum = Utils.findRequiredViewAsType(source, R.id.tx_ranknum, "field 'txRanknum'", TextView.class);
    target.topuserNameTx = Utils.findRequiredViewAsType(source, R.id.topuser_name_tx, "field 'topuserNameTx'", TextView.class);
    target.topuserHeartTx = Utils.findRequiredViewAsType(source, R.id.topuser_heart_tx, "field 'topuserHeartTx'", TextView.class);
    target.mTopUserIcon = Utils.findRequiredViewAsType(source, R.id.top_user_icon, "field 'mTopUserIcon'", UserCycleImgView.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.user_icon_mask, "field 'mMaskView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopUserDetailView target = this.target;
    // Clearing target first makes a repeated call fail here rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txRanknum = null;
    target.topuserNameTx = null;
    target.topuserHeartTx = null;
    target.mTopUserIcon = null;
    target.mMaskView = null;
  }
}
