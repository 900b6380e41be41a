/*
 * Binds the single image view of a PrivateFrameItemView by id with a type check, and nulls it on
 * unbind. A missing id or a view of another class fails at construction. A second unbind throws
 * because target is already cleared.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class PrivateFrameItemView_ViewBinding implements Unbinder {
  private PrivateFrameItemView target;

  public PrivateFrameItemView_ViewBinding(PrivateFrameItemView target, View source) {
    this.target = target;

    target.picFrameImageView = Utils.findRequiredViewAsType(source, R.id.picFrame_ImageView, "field 'picFrameImageView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PrivateFrameItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picFrameImageView = null;
  }
}
