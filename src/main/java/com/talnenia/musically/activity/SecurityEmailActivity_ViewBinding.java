/*
 * Binds SecurityEmailActivity's annotated view fields from the source view and wires the resend
 * link to clickResendEmail. unbind reverses this and can run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class SecurityEmailActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private SecurityEmailActivity target;

  private View resendEmailView;

  public SecurityEmailActivity_ViewBinding(final SecurityEmailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups fail with an error naming the field when the id is missing or the view has
    // another type.
    target.mTvEmailChangeTip = Utils.findRequiredViewAsType(source, R.id.tv_email_change_tip, "field 'mTvEmailChangeTip'", TextView.class);
    target.mTvResendTip = Utils.findRequiredViewAsType(source, R.id.tv_resend_tip, "field 'mTvResendTip'", TextView.class);
    View view;
    // One lookup serves both the field and the click method. The view is kept so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_resend_email, "field 'mTvResendEmail' and method 'clickResendEmail'");
    target.mTvResendEmail = Utils.castView(view, R.id.tv_resend_email, "field 'mTvResendEmail'", TextView.class);
    resendEmailView = view;
    // The debouncing listener drops rapid repeat clicks, so quick double taps do not start two
    // resend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickResendEmail();
      }
    });
    target.mEtSecurityEmail = Utils.findRequiredViewAsType(source, R.id.et_security_email, "field 'mEtSecurityEmail'", EditText.class);
    target.mSecurityEmailContainer = Utils.findRequiredView(source, R.id.prl_security_email_container, "field 'mSecurityEmailContainer'");
    target.mModifyEmailContainer = Utils.findRequiredViewAsType(source, R.id.vs_modify_security_email_container, "field 'mModifyEmailContainer'", ViewStub.class);
  }

  @Override
  public void unbind() {
    SecurityEmailActivity target = this.target;
    // A second unbind throws because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmailChangeTip = null;
    target.mTvResendTip = null;
    target.mTvResendEmail = null;
    target.mEtSecurityEmail = null;
    target.mSecurityEmailContainer = null;
    target.mModifyEmailContainer = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    resendEmailView.setOnClickListener(null);
    resendEmailView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
