/*
 * Copies the row's child views into the target's fields when constructed, failing on any missing
 * required id, and nulls them again on unbind.
 */
package com.talnenia.musically.view;

import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class LocalItemView_ViewBinding<T extends LocalItemView> implements Unbinder {
  protected T target;

  public LocalItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.mCountryName = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'mCountryName'", AvenirTextView.class);
    target.mIcCountryChoosen = Utils.findRequiredViewAsType(source, R.id.ic_language_selected, "field 'mIcCountryChoosen'", IconTextView.class);
    // The separator field is a plain View, so no type check is made.
    target.mViewSeparator = Utils.findRequiredView(source, R.id.view_separator, "field 'mViewSeparator'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCountryName = null;
    target.mIcCountryChoosen = null;
    target.mViewSeparator = null;

    this.target = null;
  }
}
