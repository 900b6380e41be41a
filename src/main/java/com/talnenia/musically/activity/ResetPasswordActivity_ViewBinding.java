/*
 * Wires a reset-password screen's views, click handler and error strings into the activity with
 * ButterKnife, on top of the binding done by the title-bar base class. The constructor binds the
 * two password fields, gives the change-password button a debounced listener that calls
 * clickChangePasswordButton, and reads two error messages from resources. unbind undoes the view
 * and listener work and then lets the base class unbind its own views.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ResetPasswordActivity_ViewBinding
  extends BaseTitlebarFragmentActivity_ViewBinding
{
  private ResetPasswordActivity target;
  private View changePasswordButton;
  
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity activity, View source)
  {
    // The base binding runs first, so its views are bound before this class adds its own.
    super(activity, source);
    this.target = activity;
    activity.mNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'mNewPasswordEditText'", EditText.class);
    activity.mRetypeNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.retype_new_password_edit_text, "field 'mRetypeNewPasswordEditText'", EditText.class);
    View button = Utils.findRequiredView(source, R.id.change_password_btn, "method 'clickChangePasswordButton'");
    // Kept in a field so unbind can detach the click listener later.
    this.changePasswordButton = button;
    button.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        activity.clickChangePasswordButton();
      }
    });
    Resources resources = source.getContext().getResources();
    // Both error strings are read once here, and unbind leaves them set.
    activity.mErrorPassword = resources.getString(R.string.error_invalid_password);
    activity.mErrorDifferentPassword = resources.getString(R.string.error_password_different);
  }
  
  public void unbind()
  {
    ResetPasswordActivity activity = target;
    // target is cleared on the first unbind, so a second call throws here.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.mNewPasswordEditText = null;
    activity.mRetypeNewPasswordEditText = null;
    changePasswordButton.setOnClickListener(null);
    changePasswordButton = null;
    super.unbind();
  }
}
