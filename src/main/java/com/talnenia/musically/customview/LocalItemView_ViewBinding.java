/*
 * Fills and clears the view fields of a LocalItemView. The constructor looks each id up in the
 * source view and stores the result, failing through Utils when a required view is absent, and
 * unbind nulls the fields.
 */
package com.talnenia.musically.customview;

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
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryName = null;
    target.mIcCountryChoosen = null;
    target.mViewSeparator = null;
  }
}
