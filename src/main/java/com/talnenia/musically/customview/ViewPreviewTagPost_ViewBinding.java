/*
 * Copies four child views of a ViewPreviewTagPost source into the target's fields, and on unbind
 * nulls them so the target no longer holds those views. Only the share checkbox is checked against
 * a concrete type; the other three stay plain View references.
 */
package com.talnenia.musically.customview;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ViewPreviewTagPost_ViewBinding implements Unbinder {

  private ViewPreviewTagPost target;

  public ViewPreviewTagPost_ViewBinding(ViewPreviewTagPost target, View source) {
    this.target = target;

    // findRequiredView fails when an id is absent from the source, so every id listed here must
    // exist in the inflated layout.
    target.btnSave = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnPost = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost'");
    target.etCaption = Utils.findRequiredView(source, R.id.et_caption, "field 'etCaption'");
    target.mCbShareToWeibo = Utils.findRequiredViewAsType(source, R.id.cb_share_to_weibo, "field 'mCbShareToWeibo'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ViewPreviewTagPost target = this.target;
    // target is cleared before the fields, so a repeat call hits this null check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.btnPost = null;
    target.etCaption = null;
    target.mCbShareToWeibo = null;
  }
}
