/*
 * ButterKnife binding for FeedsEmptyButton. It looks up the text and button views by id and type,
 * writes them into the target's fields, and clears them in unbind.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class FeedsEmptyButton_ViewBinding implements Unbinder {
  private FeedsEmptyButton target;

  public FeedsEmptyButton_ViewBinding(FeedsEmptyButton target, View source) {
    this.target = target;

    target.mTxEmptyland = Utils.findRequiredViewAsType(source, R.id.tx_emptyland, "field 'mTxEmptyland'", TextView.class);
    target.mBtnFindfriend = Utils.findRequiredViewAsType(source, R.id.btn_findfriend, "field 'mBtnFindfriend'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedsEmptyButton target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxEmptyland = null;
    target.mBtnFindfriend = null;
  }
}
