/*
 * Sets the three frame fields of a ThreeSquareFrameView to the child views found by id in the
 * source view, failing when a required view is missing, and sets those fields back to null on
 * unbind.
 */
package com.talnenia.musically.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.PicFrameDetailsView;

public class ThreeSquareFrameView_ViewBinding<T extends ThreeSquareFrameView> implements Unbinder {
  protected T target;

  public ThreeSquareFrameView_ViewBinding(T target, View source) {
    this.target = target;

    target.mFrameOne = Utils.findRequiredViewAsType(source, R.id.frame_one, "field 'mFrameOne'", PicFrameDetailsView.class);
    target.mFrameTwo = Utils.findRequiredViewAsType(source, R.id.frame_two, "field 'mFrameTwo'", PicFrameDetailsView.class);
    target.mFrameThree = Utils.findRequiredViewAsType(source, R.id.frame_three, "field 'mFrameThree'", PicFrameDetailsView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so a second call throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameOne = null;
    target.mFrameTwo = null;
    target.mFrameThree = null;

    this.target = null;
  }
}
