/*
 * Assigns the four view fields of a ColorFilterItemView from its inflated children and nulls them
 * in unbind. Each lookup is required, so a missing id or a view of the wrong type fails at bind
 * time, naming the field.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musmedia.processing.gpuimage.GPUImageView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ColorFilterItemView_ViewBinding implements Unbinder {
  private ColorFilterItemView target;

  public ColorFilterItemView_ViewBinding(ColorFilterItemView target, View source) {
    this.target = target;

    // The view under this id must be a GPUImageView, because findRequiredViewAsType casts to that
    // class.
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.img_timemachine_example, "field 'mSimpleDraweeView'", GPUImageView.class);
    target.mLineBeChoosen = Utils.findRequiredView(source, R.id.line_be_choosen, "field 'mLineBeChoosen'");
    // Likewise the label must be an AvenirTextView, not a plain TextView.
    target.mTxEffectTypename = Utils.findRequiredViewAsType(source, R.id.tx_effect_typename, "field 'mTxEffectTypename'", AvenirTextView.class);
    target.mLockIcon = Utils.findRequiredView(source, R.id.icon_lock, "field 'mLockIcon'");
  }

  @Override
  public void unbind() {
    ColorFilterItemView target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSimpleDraweeView = null;
    target.mLineBeChoosen = null;
    target.mTxEffectTypename = null;
    target.mLockIcon = null;
  }
}
