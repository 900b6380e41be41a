/*
 * Binds ChooseCategoryItemView's background, icon, name and checkbox views into its fields by id
 * and clears them on unbind. The background is taken as a plain View with no class check, while
 * the other three must match their declared classes or the lookup throws.
 */
package com.talnenia.musically.customview.itemview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class ChooseCategoryItemView_ViewBinding implements Unbinder {
  private ChooseCategoryItemView target;

  public ChooseCategoryItemView_ViewBinding(ChooseCategoryItemView target, View source) {
    this.target = target;

    target.mIconBg = Utils.findRequiredView(source, R.id.category_bg, "field 'mIconBg'");
    target.mCategoryIcon = Utils.findRequiredViewAsType(source, R.id.category_icon, "field 'mCategoryIcon'", SimpleDraweeView.class);
    target.mCategoryNameText = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mCategoryNameText'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.select_checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  /**
   * Runs once; a second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    ChooseCategoryItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconBg = null;
    target.mCategoryIcon = null;
    target.mCategoryNameText = null;
    target.mCheckBox = null;
  }
}
