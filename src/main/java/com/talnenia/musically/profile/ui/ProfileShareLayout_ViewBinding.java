/*
 * ButterKnife binding for ProfileShareLayout. The constructor fills the four annotated fields from
 * the source view, and unbind nulls them again.
 */
package com.talnenia.musically.profile.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.headview.UserProfileHeadView;

public class ProfileShareLayout_ViewBinding implements Unbinder {
  private ProfileShareLayout target;

  public ProfileShareLayout_ViewBinding(ProfileShareLayout target, View source) {
    this.target = target;

    // Each findRequired lookup throws if the id is missing or the view has the wrong type, so a
    // layout lacking any of the four views fails here.
    target.mUserProfileHeadView = Utils.findRequiredViewAsType(source, R.id.layout_profile_head, "field 'mUserProfileHeadView'", UserProfileHeadView.class);
    target.mBgView = Utils.findRequiredView(source, R.id.bg_view, "field 'mBgView'");
    target.mImgShareLogMuse = Utils.findRequiredViewAsType(source, R.id.img_share_log_muse, "field 'mImgShareLogMuse'", ImageView.class);
    target.mImgShareLogMusically = Utils.findRequiredViewAsType(source, R.id.img_share_log_musically, "field 'mImgShareLogMusically'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileShareLayout target = this.target;
    // A second unbind call throws, because the first one clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserProfileHeadView = null;
    target.mBgView = null;
    target.mImgShareLogMuse = null;
    target.mImgShareLogMusically = null;
  }
}
