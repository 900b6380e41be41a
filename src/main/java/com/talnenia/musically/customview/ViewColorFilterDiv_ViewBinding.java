/*
 * Binds the filter list, title text and done button of a ViewColorFilterDiv from a source view and
 * nulls them on unbind. unbind works only once.
 */
package com.talnenia.musically.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ViewColorFilterDiv_ViewBinding implements Unbinder {
  private ViewColorFilterDiv target;

  public ViewColorFilterDiv_ViewBinding(ViewColorFilterDiv target, View source) {
    this.target = target;

    target.recycleviewChoose = Utils.findRequiredViewAsType(source, R.id.recycleview_choose, "field 'recycleviewChoose'", RecyclerView.class);
    target.txEffectTypenameH = Utils.findRequiredViewAsType(source, R.id.tx_effect_typename_h, "field 'txEffectTypenameH'", TextView.class);
    // The done button is taken as a plain View, so its id may belong to a widget of any type.
    target.btnChecked = Utils.findRequiredView(source, R.id.btn_checked, "field 'btnChecked'");
  }

  @Override public void unbind() {
    ViewColorFilterDiv target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleviewChoose = null;
    target.txEffectTypenameH = null;
    target.btnChecked = null;
  }
}
