/*
 * Connects ProfilePhotoActivity's four views and two click targets to its fields and methods, on
 * top of the base title-bar binding. The constructor fills the fields and wires debounced
 * listeners to clickUserAvatar and getStarted; unbind reverses this, nulling the fields and
 * listeners, which is why the upload callback checks fimgUsericonChange for null.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ProfilePhotoActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private ProfilePhotoActivity target;

  /**
   * Kept so unbind can detach the listeners set on these views.
   */
  private View viewUserAvatar;

  private View viewLogIn;

  public ProfilePhotoActivity_ViewBinding(final ProfilePhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails when the id is missing from the layout or has another type; the quoted
    // text names the member in that error.
    target.ivAddAvatar = Utils.findRequiredViewAsType(source, R.id.add_avatar, "field 'ivAddAvatar'", ImageView.class);
    target.fimgUsericonChange = Utils.findRequiredViewAsType(source, R.id.fimg_usericon_change, "field 'fimgUsericonChange'", SimpleDraweeView.class);
    target.mUploadHintImageView = Utils.findRequiredViewAsType(source, R.id.iv_upload_hint, "field 'mUploadHintImageView'", ImageView.class);
    target.mNickNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_edit_text, "field 'mNickNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_user_avatar, "method 'clickUserAvatar'");
    viewUserAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_log_in, "method 'getStarted'");
    viewLogIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getStarted();
      }
    });
  }

  @Override
  public void unbind() {
    ProfilePhotoActivity target = this.target;
    // A second unbind throws; the target is cleared first so the fields below are released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddAvatar = null;
    target.fimgUsericonChange = null;
    target.mUploadHintImageView = null;
    target.mNickNameEditText = null;

    viewUserAvatar.setOnClickListener(null);
    viewUserAvatar = null;
    viewLogIn.setOnClickListener(null);
    viewLogIn = null;

    super.unbind();
  }
}
