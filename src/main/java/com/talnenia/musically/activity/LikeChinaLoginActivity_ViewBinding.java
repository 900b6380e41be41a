/*
 * Binds the login activity's eight view fields to views found under a given root, and clears them
 * again on unbind. The constructor looks each id up with required-view helpers, so a missing view
 * or a view of the wrong type fails at bind time, not later in the activity.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.BaseFillParentTextureView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class LikeChinaLoginActivity_ViewBinding implements Unbinder {
  private LikeChinaLoginActivity target;

  /**
   * Fields are written directly on the target, so they must not be private in the activity.
   */
  public LikeChinaLoginActivity_ViewBinding(LikeChinaLoginActivity target, View source) {
    this.target = target;

    target.mLoginInBtn = Utils.findRequiredView(source, R.id.username_login_view, "field 'mLoginInBtn'");
    target.mVideoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoview'", BaseFillParentTextureView.class);
    target.mTermOfUsePrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.term_of_use_privacy_policy, "field 'mTermOfUsePrivacyPolicy'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    target.loginPhoneView = Utils.findRequiredView(source, R.id.login_phone, "field 'loginPhoneView'");
    target.loginFacebookView = Utils.findRequiredViewAsType(source, R.id.login_facebook, "field 'loginFacebookView'", ImageView.class);
    target.loginInstagramView = Utils.findRequiredView(source, R.id.login_instagram, "field 'loginInstagramView'");
    target.loginEmailView = Utils.findRequiredView(source, R.id.login_email, "field 'loginEmailView'");
  }

  @Override
  public void unbind() {
    LikeChinaLoginActivity target = this.target;
    // The first unbind nulls target, so any second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginInBtn = null;
    target.mVideoview = null;
    target.mTermOfUsePrivacyPolicy = null;
    target.mLoadingView = null;
    target.loginPhoneView = null;
    target.loginFacebookView = null;
    target.loginInstagramView = null;
    target.loginEmailView = null;
  }
}
