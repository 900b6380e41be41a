/*
 * Binds the RecyclerView with id recycleview_choose from a source view into a ViewFaceFilterDiv
 * field, and unbind clears that field again.
 */
package com.talnenia.musically.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ViewFaceFilterDiv_ViewBinding implements Unbinder {

  private ViewFaceFilterDiv target;

  public ViewFaceFilterDiv_ViewBinding(ViewFaceFilterDiv target, View source) {
    this.target = target;

    target.recycleviewChoose = Utils.findRequiredViewAsType(source, R.id.recycleview_choose, "field 'recycleviewChoose'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ViewFaceFilterDiv target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleviewChoose = null;
  }
}
