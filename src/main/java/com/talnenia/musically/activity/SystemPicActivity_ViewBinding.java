/*
 * Connects SystemPicActivity's annotated fields to views found inside the given source view, and
 * undoes that in unbind. The constructor looks up each id and fails if a view is missing or has
 * the wrong type. It gives the close icon a debouncing click listener that calls the activity's
 * no-argument onClick. unbind clears every bound field and the listener, and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.SystemPhotoGridView;

public class SystemPicActivity_ViewBinding<T extends SystemPicActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the close icon's listener after the target's own field has been
   * cleared.
   */
  private View closeIconView;

  public SystemPicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", SystemPhotoGridView.class);
    view = Utils.findRequiredView(source, R.id.closeIcon, "field 'mCloseIcon' and method 'onClick'");
    target.mCloseIcon = Utils.castView(view, R.id.closeIcon, "field 'mCloseIcon'", ImageView.class);
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    target.mTitleDiv = Utils.findRequiredViewAsType(source, R.id.titleDiv, "field 'mTitleDiv'", RelativeLayout.class);
    target.mDivEditImg = Utils.findRequiredView(source, R.id.div_edit_img, "field 'mDivEditImg'");
    target.mBtnEditBack = Utils.findRequiredView(source, R.id.div_edit_btn_back, "field 'mBtnEditBack'");
    target.mBtnSend = Utils.findRequiredView(source, R.id.div_edit_btn_send, "field 'mBtnSend'");
    target.mImgEditDisplay = Utils.findRequiredViewAsType(source, R.id.img_edit_display, "field 'mImgEditDisplay'", ImageView.class);
    target.mDivEditBackDiv = Utils.findRequiredViewAsType(source, R.id.div_edit_back, "field 'mDivEditBackDiv'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.mCloseIcon = null;
    target.mTitleDiv = null;
    target.mDivEditImg = null;
    target.mBtnEditBack = null;
    target.mBtnSend = null;
    target.mImgEditDisplay = null;
    target.mDivEditBackDiv = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;

    this.target = null;
  }
}
