/*
 * Lets the user change their password using three text fields. Each edit rechecks the form: the
 * title bar's right "done" action is shown only while all three fields are non-blank. Pressing it
 * checks that each password is 6 to 20 characters, that the retyped one matches and that the new
 * one differs from the old. The first failing field gets an error; if all pass, the change is
 * submitted. A reply that reaches onNext opens the success screen and closes this one.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.MainHandler;
import app.media.StringUtils2;
import app.media.RetrofitApiClient;
import app.media.AppNavigator;
import app.media.KeyboardUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity extends BaseTitlebarFragmentActivity implements TextWatcher {

    @BindView(R.id.current_password_edit_text)
    EditText mCurrentPasswordEditText;

    @BindView(R.id.new_password_edit_text)
    EditText mNewPasswordEditText;

    @BindView(R.id.retype_new_password_edit_text)
    EditText mRetypeNewPasswordEditText;

    @BindString(R.string.error_invalid_password)
    String mErrorPassword;

    @BindString(R.string.error_password_different)
    String mErrorDifferentPassword;

    @BindString(R.string.error_change_pwd_same)
    String mErrorSamePassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initComponents() {
        setTitleBarButtons(R.string.setting_change_pwd, R.string.btn_done);
        showLeftAction();
        registerEditTexts(mCurrentPasswordEditText);

        // The activity itself watches all three fields, so afterTextChanged rechecks the whole
        // form whichever field changed.
        mCurrentPasswordEditText.addTextChangedListener(this);
        mNewPasswordEditText.addTextChangedListener(this);
        mRetypeNewPasswordEditText.addTextChangedListener(this);

        mLoadingView.setColor(Color.WHITE);
        mLoadingView.setNeedBlackBg(true);

        // Hides the keyboard 500 ms after setup, posted through the main handler.
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.hideKeyboard(mCurrentPasswordEditText);
            }
        }, 500L);
    }

    @Override
    public void onRightClicked() {

        String oldPassword = mCurrentPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String confirmPassword = mRetypeNewPasswordEditText.getText().toString();

        // The checks run in order and stop at the first failure, so at most one field shows an
        // error. For example, an old password "abc" (3 characters) fails here before the other
        // fields are looked at.
        if (StringUtils2.isBlank(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 20) {
            mCurrentPasswordEditText.setError(mErrorPassword);

        } else if (StringUtils2.isBlank(newPassword) || newPassword.length() < 6 || newPassword.length() > 20) {
            mNewPasswordEditText.setError(mErrorPassword);

        } else if (StringUtils2.isBlank(confirmPassword) || confirmPassword.length() < 6
                || confirmPassword.length() > 20) {
            mRetypeNewPasswordEditText.setError(mErrorPassword);

        } else if (!confirmPassword.equals(newPassword)) {
            // Reached only when all three lengths are valid; the comparison is exact and
            // case-sensitive.
            mRetypeNewPasswordEditText.setError(mErrorDifferentPassword);

        } else if (StringUtils2.isEqual(oldPassword, newPassword)) {
            // Only this case also moves focus to the field in error.
            mNewPasswordEditText.setError(mErrorSamePassword);
            mNewPasswordEditText.requestFocus();

        } else {
            //更改密码
            hideKeyboard(mNewPasswordEditText.getWindowToken());
            submitPasswordChange(oldPassword, newPassword);
        }

    }

    /**
     * 提交密码重置
     */
    private void submitPasswordChange(String oldPassword, String newPassword) {
        // Each path out of the subscriber calls hideFullScreenLoading, so this spinner is cleared on both
        // error and reply.
        showLoading();
        // Uses the default service instead of a navigate result's URL.
        Subscription subscription = RetrofitApiClient.getInstance().createDefaultService(APIService.class)
                .changePassword(oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(ChangePasswordActivity.this) {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse<String>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first, then the full-screen
                        // loading view is hidden.
                        super.onError(e);
                        hideFullScreenLoading();
                    }

                    public void handleResponse(MusResponse<String> response) {
                        // No isSuccess check is made: the base onNext sees the reply first, then
                        // the success screen opens.
                        super.onNext(response);
                        hideFullScreenLoading();
                        //成功了
                        AppNavigator.openChangePasswordSuccess(ChangePasswordActivity.this.currentActivity);
                        // Finishing removes the form, so going back from the success screen does
                        // not return to it.
                        finish();
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String oldPassword = mCurrentPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String confirmPassword = mRetypeNewPasswordEditText.getText().toString();

        //如果都不为空，显示“完成”按钮
        if(!StringUtils2.isBlank(oldPassword) && !StringUtils2.isBlank(newPassword)
                && !StringUtils2.isBlank(confirmPassword)) {
            showRightAction();
        } else {
            // If any field is blank, only the left action is shown.
            showLeftAction();
        }

    }
}
