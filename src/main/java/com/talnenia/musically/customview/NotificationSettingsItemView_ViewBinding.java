/*
 * Connects the @BindView fields of NotificationSettingsItemView to the views in its inflated
 * layout, and clears them again. The constructor looks up each view by ID in source and assigns it
 * to the target. unbind nulls the same eleven fields and drops the target, so the constructor must
 * run first and unbind may run only once.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.FrameLayout;
import com.joanzapata.iconify.widget.IconTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirRadioButton;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class NotificationSettingsItemView_ViewBinding<T extends NotificationSettingsItemView> implements Unbinder {
  protected T target;

  public NotificationSettingsItemView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when an ID is
    // absent or the view has another type. A layout that drops or retypes one of these views
    // therefore fails at bind time.
    target.mTvSettingName = Utils.findRequiredViewAsType(source, R.id.tv_setting_name, "field 'mTvSettingName'", AvenirTextView.class);
    target.mLayoutOption1 = Utils.findRequiredViewAsType(source, R.id.layout_option1, "field 'mLayoutOption1'", FrameLayout.class);
    target.mIcItem1 = Utils.findRequiredViewAsType(source, R.id.ic_item1, "field 'mIcItem1'", IconTextView.class);
    target.mCbItem1 = Utils.findRequiredViewAsType(source, R.id.cb_item1, "field 'mCbItem1'", AvenirRadioButton.class);
    target.mLayoutOption2 = Utils.findRequiredViewAsType(source, R.id.layout_option2, "field 'mLayoutOption2'", FrameLayout.class);
    target.mIcItem2 = Utils.findRequiredViewAsType(source, R.id.ic_item2, "field 'mIcItem2'", IconTextView.class);
    target.mCbItem2 = Utils.findRequiredViewAsType(source, R.id.cb_item2, "field 'mCbItem2'", AvenirRadioButton.class);
    target.mLayoutOption3 = Utils.findRequiredViewAsType(source, R.id.layout_option3, "field 'mLayoutOption3'", FrameLayout.class);
    target.mIcItem3 = Utils.findRequiredViewAsType(source, R.id.ic_item3, "field 'mIcItem3'", IconTextView.class);
    target.mCbItem3 = Utils.findRequiredViewAsType(source, R.id.cb_item3, "field 'mCbItem3'", AvenirRadioButton.class);
    // mDefaultView is a plain View, so only its presence is checked, not its type.
    target.mDefaultView = Utils.findRequiredView(source, R.id.default_view, "field 'mDefaultView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null after a first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSettingName = null;
    target.mLayoutOption1 = null;
    target.mIcItem1 = null;
    target.mCbItem1 = null;
    target.mLayoutOption2 = null;
    target.mIcItem2 = null;
    target.mCbItem2 = null;
    target.mLayoutOption3 = null;
    target.mIcItem3 = null;
    target.mCbItem3 = null;
    target.mDefaultView = null;

    // Clearing target last is what the null check above detects on a repeat call.
    this.target = null;
  }
}
