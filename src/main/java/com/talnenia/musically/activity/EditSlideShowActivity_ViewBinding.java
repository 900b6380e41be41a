/*
 * Connects EditSlideShowActivity's layout to its fields and click handlers. The constructor looks
 * up each required view by id and assigns the five view fields. It attaches debounced click
 * listeners that call setSquare, setFullSize, rotate and crop. unbind() clears those fields,
 * detaches the listeners and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.CropImageView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirRadioButton;

public class EditSlideShowActivity_ViewBinding implements Unbinder {
  private EditSlideShowActivity target;

  /**
   * Each clicked view is kept so unbind() can remove its listener after the target reference is
   * gone.
   */
  private View viewSquare;

  private View viewFullSize;

  private View viewRotate;

  private View viewCrop;

  public EditSlideShowActivity_ViewBinding(final EditSlideShowActivity target, View source) {
    this.target = target;

    View view;
    // The back icon gets no listener here; the activity attaches its own in hideLoading.
    target.mCloseIcon = Utils.findRequiredView(source, R.id.icon_back, "field 'mCloseIcon'");
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropview, "field 'mCropView'", CropImageView.class);
    target.mFullSizeImageView = Utils.findRequiredViewAsType(source, R.id.iv_fullsize, "field 'mFullSizeImageView'", ImageView.class);
    // The radio button view is found once and used both for the field and for the setSquare click
    // handler.
    view = Utils.findRequiredView(source, R.id.rb_square, "field 'mRbSquare' and method 'setSquare'");
    target.mRbSquare = Utils.castView(view, R.id.rb_square, "field 'mRbSquare'", AvenirRadioButton.class);
    viewSquare = view;
    // DebouncingOnClickListener ignores a click that comes straight after another, so one quick
    // double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSquare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_fullsize, "field 'mRbFullSize' and method 'setFullSize'");
    target.mRbFullSize = Utils.castView(view, R.id.rb_fullsize, "field 'mRbFullSize'", AvenirRadioButton.class);
    viewFullSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setFullSize(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toleft_rotate, "method 'rotate'");
    viewRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rotate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "method 'crop'");
    viewCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.crop(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditSlideShowActivity target = this.target;
    // A second unbind() call finds target already null and fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseIcon = null;
    target.mCropView = null;
    target.mFullSizeImageView = null;
    target.mRbSquare = null;
    target.mRbFullSize = null;

    viewSquare.setOnClickListener(null);
    viewSquare = null;
    viewFullSize.setOnClickListener(null);
    viewFullSize = null;
    viewRotate.setOnClickListener(null);
    viewRotate = null;
    viewCrop.setOnClickListener(null);
    viewCrop = null;
  }
}
