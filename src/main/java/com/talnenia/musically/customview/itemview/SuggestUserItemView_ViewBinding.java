/*
 * Finds the nested RecommodItemView by id, failing if it is missing or has another type, and
 * clears that one field on unbind. A second unbind throws.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class SuggestUserItemView_ViewBinding implements Unbinder {
  private SuggestUserItemView target;

  public SuggestUserItemView_ViewBinding(SuggestUserItemView target, View source) {
    this.target = target;

    target.mUserDetailView = Utils.findRequiredViewAsType(source, R.id.user_detail, "field 'mUserDetailView'", RecommodItemView.class);
  }

  @Override
  public void unbind() {
    SuggestUserItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserDetailView = null;
  }
}
