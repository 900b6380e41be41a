/*
 * ButterKnife binding for FeedsShareIcon. It finds the required more view by id and clears it in
 * unbind; a second unbind throws.
 */
package com.talnenia.musically.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class FeedsShareIcon_ViewBinding implements Unbinder {
  private FeedsShareIcon target;

  public FeedsShareIcon_ViewBinding(FeedsShareIcon target, View source) {
    this.target = target;

    target.mBtnMore = Utils.findRequiredView(source, R.id.layout_more, "field 'mBtnMore'");
  }

  @Override
  public void unbind() {
    FeedsShareIcon target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnMore = null;
  }
}
