/*
 * Fills the four view fields of a ColorFilterDetailView from its inflated hierarchy and clears
 * them on unbind. Each lookup is required, so a missing id fails at bind time with the quoted
 * field name in the message.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class ColorFilterDetailView_ViewBinding implements Unbinder {
  private ColorFilterDetailView target;

  public ColorFilterDetailView_ViewBinding(ColorFilterDetailView target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class, so the layout's view
    // under this id must be a SimpleDraweeView.
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.img_timemachine_example, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    target.mLineBeChoosen = Utils.findRequiredView(source, R.id.line_be_choosen, "field 'mLineBeChoosen'");
    target.mTxEffectTypename = Utils.findRequiredViewAsType(source, R.id.tx_effect_typename, "field 'mTxEffectTypename'", TextView.class);
    target.mLockIcon = Utils.findRequiredView(source, R.id.icon_lock, "field 'mLockIcon'");
  }

  @Override
  public void unbind() {
    ColorFilterDetailView target = this.target;
    // Clearing target first makes unbind single-use: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSimpleDraweeView = null;
    target.mLineBeChoosen = null;
    target.mTxEffectTypename = null;
    target.mLockIcon = null;
  }
}
