package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

/**
 * Binding for the reset-password screen. Fields and the click handler are set on bind and cleared
 * again in unbind.
 */
public class ResetPasswordActivity_ViewBinding
  extends BaseTitlebarFragmentActivity_ViewBinding
{
  private ResetPasswordActivity target;
  private View changePasswordButton;
  
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity paramResetPasswordActivity, View paramView)
  {
    super(paramResetPasswordActivity, paramView);
    this.target = paramResetPasswordActivity;
    paramResetPasswordActivity.mNewPasswordEditText = Utils.findRequiredViewAsType(paramView, R.id.new_password_edit_text, "field 'mNewPasswordEditText'", EditText.class);
    paramResetPasswordActivity.mRetypeNewPasswordEditText = Utils.findRequiredViewAsType(paramView, R.id.retype_new_password_edit_text, "field 'mRetypeNewPasswordEditText'", EditText.class);
    View localView = Utils.findRequiredView(paramView, R.id.change_password_btn, "method 'clickChangePasswordButton'");
    this.changePasswordButton = localView;
    // A debouncing listener drops repeat taps that arrive before the previous click has been
    // dispatched.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View paramAnonymousView)
      {
        paramResetPasswordActivity.clickChangePasswordButton();
      }
    });
    Resources localResources = paramView.getContext().getResources();
    // The error strings are read once, at bind time, from the bound view's context.
    paramResetPasswordActivity.mErrorPassword = localResources.getString(R.string.error_invalid_password);
    paramResetPasswordActivity.mErrorDifferentPassword = localResources.getString(R.string.error_password_different);
  }
  
  public void unbind()
  {
    ResetPasswordActivity localResetPasswordActivity = target;
    // A second unbind call throws.
    if (localResetPasswordActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    localResetPasswordActivity.mNewPasswordEditText = null;
    localResetPasswordActivity.mRetypeNewPasswordEditText = null;
    // Detaching the listener drops the view's reference to the activity.
    changePasswordButton.setOnClickListener(null);
    changePasswordButton = null;
    super.unbind();
  }
}
