/*
 * Binds the crop screen's five views into the activity's fields by id, each as a required lookup
 * that fails when the layout lacks it; unbind nulls those fields and throws if called a second
 * time. Click listeners are set by the activity itself, not here.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.CropImageView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class EditImageVideoActivity_ViewBinding implements Unbinder {
  private EditImageVideoActivity target;

  public EditImageVideoActivity_ViewBinding(EditImageVideoActivity target, View source) {
    this.target = target;

    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropView, "field 'mCropView'", CropImageView.class);
    target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'mBtnDone'", ImageView.class);
    target.mCivCropRotate = Utils.findRequiredViewAsType(source, R.id.civ_crop_rotate, "field 'mCivCropRotate'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    // closeIcon is looked up as a plain View with no type check.
    target.closeIcon = Utils.findRequiredView(source, R.id.close_icon, "field 'closeIcon'");
  }

  @Override
  public void unbind() {
    EditImageVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.mBtnDone = null;
    target.mCivCropRotate = null;
    target.mLoadingView = null;
    target.closeIcon = null;
  }
}
