/*
 * Connects LoginActivity's fields and button handlers to an inflated layout and disconnects them
 * again. The constructor looks up each required view, assigns it to the activity, and attaches
 * debouncing click listeners that call clickSignUp and clickLogin. The two button views are kept
 * so that unbind can remove their listeners.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.video.BaseFillParentTextureView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View signUpView;

  private View logInView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.sign_up_btn, "field 'mTvSignUp' and method 'clickSignUp'");
    target.mTvSignUp = Utils.castView(view, R.id.sign_up_btn, "field 'mTvSignUp'", TextView.class);
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSignUp();
      }
    });
    target.mVideoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoview'", BaseFillParentTextureView.class);
    target.mTermOfUsePrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.term_of_use_privacy_policy, "field 'mTermOfUsePrivacyPolicy'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    view = Utils.findRequiredView(source, R.id.login_in_btn, "method 'clickLogin'");
    logInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws; target is cleared first, so the fields and listeners are only
    // released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSignUp = null;
    target.mVideoview = null;
    target.mTermOfUsePrivacyPolicy = null;
    target.mLoadingView = null;

    // Removing the listeners drops their references to the activity.
    signUpView.setOnClickListener(null);
    signUpView = null;
    logInView.setOnClickListener(null);
    logInView = null;
  }
}
