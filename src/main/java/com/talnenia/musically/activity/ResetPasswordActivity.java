/*
 * Takes a new password twice, checks that it is 6 to 20 characters and that both entries match,
 * then sends it with the user id and token from the intent to resetPassword. A loading view covers
 * the request. A successful response shows an alert whose confirmation opens sign-in via
 * openSignInClearTop.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.RetrofitApiClient;
import app.media.ErrorDialogs;
import app.media.MusDialogs;
import app.media.AppNavigator;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordActivity extends BaseTitlebarFragmentActivity {

  @BindView(R.id.new_password_edit_text) EditText mNewPasswordEditText;
  @BindView(R.id.retype_new_password_edit_text) EditText mRetypeNewPasswordEditText;
  @BindString(R.string.error_invalid_password) String mErrorPassword;
  @BindString(R.string.error_password_different) String mErrorDifferentPassword;

  /**
   * Both are read from the "USER_ID" and "TOKEN" extras in usesCustomTitleBar, which
   * initComponents runs before any click can submit.
   */
  private Long userId;
  private String token;
  /**
   * Confirming the success alert returns to sign-in, closing the screens above it.
   */
  private ErrorDialogs.ConfirmCallback finishCallback = new ErrorDialogs.ConfirmCallback() {
    @Override public void onConfirm() {
      AppNavigator.openSignInClearTop(currentActivity);
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.activity_reset_password;
  }

  @Override protected void initComponents() {
    setTitleRes(R.string.reset_password_cap);
    hideShadow();
    usesCustomTitleBar();
    registerEditTexts(new EditText[]{mNewPasswordEditText, mRetypeNewPasswordEditText});
    mLoadingView.setNeedBlackBg(true);
    mLoadingView.setColor(Color.WHITE);
    mRetypeNewPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's done action runs the same validation as the button. The listener returns
        // true for every action, so each one is consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          clickChangePasswordButton();
        }
        return true;
      }
    });
  }

  private void usesCustomTitleBar() {
    token = getIntent().getStringExtra("TOKEN");
    userId = getIntent().getExtras().getLong("USER_ID");
  }

  @OnClick(R.id.change_password_button) public void clickChangePasswordButton() {
    final String inputNewPass = mNewPasswordEditText.getText().toString();
    final String inputRetypeNewPass = mRetypeNewPasswordEditText.getText().toString();

    // The first field is checked first. For example, "abc" (3 characters) flags the first field,
    // while "secret1" followed by "secret2" passes the length checks and flags the second field as
    // different.
    if (!StringUtils2.isBlank(inputNewPass) && inputNewPass.length() >= 6 && inputNewPass.length() <= 20) {
      if (StringUtils2.isBlank(inputRetypeNewPass) || inputRetypeNewPass.length() < 6 || inputRetypeNewPass.length() > 20) {
        mRetypeNewPasswordEditText.setError(mErrorPassword);
      } else if (!inputRetypeNewPass.equals(inputNewPass)) {
        mRetypeNewPasswordEditText.setError(mErrorDifferentPassword);
      } else {
        hideKeyboard(mNewPasswordEditText.getWindowToken());
        submitNewPassword(userId, inputNewPass, token);
      }
    } else {
      mNewPasswordEditText.setError(mErrorPassword);
    }
  }

  private void submitNewPassword(Long friend, String password, String token) {
    // Shown until either onError or handleResponse dismisses it.
    mLoadingView.show();
    addSubscription(RetrofitApiClient.getInstance().createService(APIService.class).resetPassword(friend, password, token).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {
      @Override
      public void onNext(Object o) {
        MusResponse response = (MusResponse) o;
        handleResponse(response);
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        mLoadingView.dismiss();
      }

      public void handleResponse(MusResponse musResponse) {
        super.onNext(musResponse);
        mLoadingView.dismiss();
        // Only a successful response shows the success alert; any other response gets no extra
        // handling here beyond super.onNext.
        if (musResponse.isSuccess()) {
          MusDialogs.showSucceedAlert(currentActivity, finishCallback);
        }
      }
    }));
  }
}
