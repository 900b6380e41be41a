/*
 * Fills the six bound view fields of ChinaProfilePhotoActivity from the inflated layout, after the
 * base titlebar binding has bound its own views, and clears them again on unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ChinaProfilePhotoActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private ChinaProfilePhotoActivity target;

  public ChinaProfilePhotoActivity_ViewBinding(ChinaProfilePhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception that names the field if the id is missing from the
    // layout or has the wrong view type.
    target.ivAddAvatar = Utils.findRequiredViewAsType(source, R.id.add_avatar, "field 'ivAddAvatar'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_log_in, "field 'btnContinue'", TextView.class);
    target.fimgUsericonChange = Utils.findRequiredViewAsType(source, R.id.fimg_usericon_change, "field 'fimgUsericonChange'", SimpleDraweeView.class);
    target.mLayoutUserAvatar = Utils.findRequiredViewAsType(source, R.id.layout_user_avatar, "field 'mLayoutUserAvatar'", FrameLayout.class);
    target.mUploadHintImageView = Utils.findRequiredViewAsType(source, R.id.iv_upload_hint, "field 'mUploadHintImageView'", SimpleDraweeView.class);
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.full_name_edit_text, "field 'etFullName'", EditText.class);
  }

  @Override
  public void unbind() {
    ChinaProfilePhotoActivity target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddAvatar = null;
    target.btnContinue = null;
    target.fimgUsericonChange = null;
    target.mLayoutUserAvatar = null;
    target.mUploadHintImageView = null;
    target.etFullName = null;

    // The base class unbinds after this class's fields are cleared, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
