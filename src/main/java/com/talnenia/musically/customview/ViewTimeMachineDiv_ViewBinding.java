/*
 * Fills and clears the three view fields of a ViewTimeMachineDiv. The constructor looks up each id
 * under the source view and throws if it is missing or of the wrong type, while unbind nulls the
 * fields and the stored target.
 */
package com.talnenia.musically.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ViewTimeMachineDiv_ViewBinding<T extends ViewTimeMachineDiv> implements Unbinder {
  protected T target;

  public ViewTimeMachineDiv_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the lookup fails.
    target.recycleviewChoose = Utils.findRequiredViewAsType(source, R.id.recycleview_choose, "field 'recycleviewChoose'", RecyclerView.class);
    target.txEffectTypenameH = Utils.findRequiredViewAsType(source, R.id.tx_effect_typename_h, "field 'txEffectTypenameH'", AvenirTextView.class);
    target.btnChecked = Utils.findRequiredViewAsType(source, R.id.btn_checked, "field 'btnChecked'", IconView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleviewChoose = null;
    target.txEffectTypenameH = null;
    target.btnChecked = null;

    // Clearing target last makes any later unbind call fail at the null check above.
    this.target = null;
  }
}
