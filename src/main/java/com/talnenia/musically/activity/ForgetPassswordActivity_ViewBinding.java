/*
 * Connects a ForgetPassswordActivity to its inflated layout. The constructor looks up the email
 * field, the helper-center text and the send-link button in the source view, puts a click handler
 * on the button, and copies nine string resources into the activity's fields. unbind undoes the
 * view side only: it nulls the two view fields, detaches the button listener and then lets the
 * superclass release its own bindings. A second unbind call throws, because the target reference
 * is cleared before anything else.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ForgetPassswordActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private ForgetPassswordActivity target;

  /**
   * Kept only so unbind can remove the listener installed on the send-link button, which has no
   * field on the activity.
   */
  private View sendLinkView;

  public ForgetPassswordActivity_ViewBinding(final ForgetPassswordActivity target, View source) {
    // The superclass binds its own views first; this class then adds the views specific to this
    // screen.
    super(target, source);

    this.target = target;

    View view;
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    target.mHelperCenterTextView = Utils.findRequiredViewAsType(source, R.id.helper_center, "field 'mHelperCenterTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_link_btn, "method 'clickSendLinkButton'");
    sendLinkView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run
    // another pass, so rapid taps call clickSendLinkButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendLinkButton();
      }
    });
    // Strings are resolved once, from the context of the source view; unbind nulls only the view
    // fields and leaves these string fields set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mErrorEmail = res.getString(R.string.error_email_address);
    target.mResetPwdWarningContent = res.getString(R.string.do_not_reset_password);
    target.mResetPwdWarningTitle = res.getString(R.string.warning);
    target.mAuthErrorTitle = res.getString(R.string.error_occurred);
    target.mAuthErrorContent = res.getString(R.string.check_info_warning);
    target.mSendLinkSuccessTitle = res.getString(R.string.check_your_email);
    target.mSendLinkSuccessContent = res.getString(R.string.check_your_email_msg);
    target.mSendLinkErrorTitle = res.getString(R.string.no_account_found);
    target.mSendLinkErrorContent = res.getString(R.string.no_account_found_msg);
  }

  @Override
  public void unbind() {
    ForgetPassswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mHelperCenterTextView = null;

    sendLinkView.setOnClickListener(null);
    sendLinkView = null;

    super.unbind();
  }
}
