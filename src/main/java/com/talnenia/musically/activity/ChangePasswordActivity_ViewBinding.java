/*
 * Builds on the base title-bar binding. It binds the three password fields and reads the three
 * error strings from the resources of the source view's context. unbind nulls the three fields and
 * then calls the base unbind; the strings keep their values.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ChangePasswordActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private ChangePasswordActivity target;

    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mCurrentPasswordEditText = Utils.findRequiredViewAsType(source, R.id.current_password_edit_text, "field 'mCurrentPasswordEditText'", EditText.class);
        target.mNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'mNewPasswordEditText'", EditText.class);
        target.mRetypeNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.retype_new_password_edit_text, "field 'mRetypeNewPasswordEditText'", EditText.class);
        // The strings are read once, at bind time, from the configuration in effect then.
        Resources res = source.getContext().getResources();
        target.mErrorPassword = res.getString(R.string.error_invalid_password);
        target.mErrorDifferentPassword = res.getString(R.string.error_password_different);
        target.mErrorSamePassword = res.getString(R.string.error_change_pwd_same);
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCurrentPasswordEditText = null;
        target.mNewPasswordEditText = null;
        target.mRetypeNewPasswordEditText = null;

        // The base unbind runs last, after this class's fields are cleared.
        super.unbind();
    }
}
