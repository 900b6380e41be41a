/*
 * Looks up the name text, the selection icon and the separator of a LocalItemView when it is
 * created, and nulls them on unbind. The separator is fetched with findRequiredView and no type
 * check, since its field is a plain View. A second unbind throws because target is already
 * cleared.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class LocalItemView_ViewBinding implements Unbinder {
  private LocalItemView target;

  public LocalItemView_ViewBinding(LocalItemView target, View source) {
    this.target = target;

    target.mCountryName = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'mCountryName'", TextView.class);
    target.mIcCountryChoosen = Utils.findRequiredViewAsType(source, R.id.ic_language_selected, "field 'mIcCountryChoosen'", ImageView.class);
    target.mViewSeparator = Utils.findRequiredView(source, R.id.view_separator, "field 'mViewSeparator'");
  }

  @Override
  public void unbind() {
    LocalItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryName = null;
    target.mIcCountryChoosen = null;
    target.mViewSeparator = null;
  }
}
