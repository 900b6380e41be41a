/*
 * Lets a user ask for a password-reset email. A tap on the send button first checks the entered
 * address, then checks that two minutes have passed since the last successful request stored in
 * AppPrefs, and only then calls the reset endpoint. Only a true result records the new time, so
 * unsuccessful requests do not start the wait. Results and errors are shown as dialogs and are
 * skipped when isFinishedOnPause reports true. Setup also turns the help-center phrase into a
 * styled clickable span and hides the keyboard after a short delay.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.network.error.AuthError;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.sql.Date;
import java.util.regex.Pattern;

import app.media.RetrofitApiClient;
import app.media.AppPrefs;
import app.media.ConfirmDialogHelper;
import app.media.KeyboardUtils;
import app.media.MainHandler;
import app.media.MusDialogs;
import app.media.AppNavigator;
import app.media.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class ForgetPassswordActivity extends BaseTitlebarFragmentActivity {
    @BindView(R.id.email_edit_text)
    EditText mEmailEditText;
    @BindView(R.id.helper_center)
    TextView mHelperCenterTextView;
    @BindString(R.string.check_your_email)
    String mSendLinkSuccessTitle;
    @BindString(R.string.check_your_email_msg)
    String mSendLinkSuccessContent;
    @BindString(R.string.no_account_found)
    String mSendLinkErrorTitle;
    @BindString(R.string.no_account_found_msg)
    String mSendLinkErrorContent;
    @BindString(R.string.warning)
    String mResetPwdWarningTitle;
    @BindString(R.string.do_not_reset_password)
    String mResetPwdWarningContent;
    @BindString(R.string.error_occurred)
    String mAuthErrorTitle;
    @BindString(R.string.check_info_warning)
    String mAuthErrorContent;
    @BindString(R.string.error_email_address)
    String mErrorEmail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.forget_password_cap);
        hideShadow();
        usesCustomTitleBar();

        // The loading view uses a black backdrop with a white indicator.
        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);
    }

    private void usesCustomTitleBar() {
        setupHelpCenterLink();
        // The keyboard is hidden 500 ms after setup rather than right away.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(mEmailEditText);
            }
        }, 500);
    }

    @OnClick(R.id.send_link_button)
    public void clickSendLinkButton() {
        String email = mEmailEditText.getText().toString();
        // An empty or malformed address sets an error on the field, and nothing is sent.
        if (!StringUtils.isNotEmpty(email) || !StringUtils.isValidEmail(email)) {
            mEmailEditText.setError(mErrorEmail);
            return;

        }
        // Within two minutes of the last sent link, a warning dialog is shown instead.
        if (!isResendAllowed()) {
            MusDialogs.showAlert(currentActivity, mResetPwdWarningTitle, mResetPwdWarningContent);
            return;
        }
        hideKeyboard(mEmailEditText.getWindowToken());
        sendResetLink(email);
    }

    private void sendResetLink(String email) {
        mLoadingView.show();
        // create is called without a base URL here, unlike the list screens, which pass one from
        // their navigate result.
        addSubscription(RetrofitApiClient.getInstance()
                                  .create(APIService.class)
                                  .findPasswordByEmail(email)
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new MusCommonSubscriber(this) {
                                      @Override
                                      public void onNext(Object value) {
                                          handleResponse((MusResponse<Boolean>) value);
                                      }

                                      public void handleResponse(MusResponse<Boolean> response) {
                                          super.onNext(response);
                                          if (!isFinishedOnPause()) {
                                              mLoadingView.hide();
                                              // A true result records the current time, which
                                              // starts the two-minute wait; otherwise the
                                              // no-account dialog is shown.
                                              if (response.getResult()) {
                                                  AppPrefs.getInstance()
                                                          .setLastTimeResetPassword(
                                                                  System.currentTimeMillis());
                                                  MusDialogs.showAlert(
                                                          ForgetPassswordActivity.this.currentActivity,
                                                          mSendLinkSuccessTitle,
                                                          mSendLinkSuccessContent);
                                              } else {
                                                  MusDialogs.showAlert(
                                                          ForgetPassswordActivity.this.currentActivity,
                                                          mSendLinkErrorTitle,
                                                          mSendLinkErrorContent);
                                              }
                                          }
                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          if (!isFinishedOnPause()) {
                                              mLoadingView.hide();
                                              // AuthError gets its own confirm dialog, and all
                                              // other errors go to the base subscriber's handling.
                                              if (e instanceof AuthError) {
                                                  new ConfirmDialogHelper().showPositive(
                                                          ForgetPassswordActivity.this,
                                                          mAuthErrorContent, mAuthErrorTitle,
                                                          getString(R.string.got_it), true);
                                              } else {
                                                  super.onError(e);
                                              }
                                          }
                                      }
                                  }));
    }

    // A new reset link may be requested two minutes after the last one
    private boolean isResendAllowed() {
        // For example, a last request at 1,000,000 ms and a current time of 1,100,000 ms give
        // 100,000 ms, under the 120,000 ms limit, so sending is refused; at 1,120,000 ms it is
        // allowed.
        long lastTime = AppPrefs.getInstance().getLastTimeResetPassword();
        Date lastPointerTime = new Date(lastTime);
        Date currentTime = new Date(System.currentTimeMillis());
        long longTime = currentTime.getTime() - lastPointerTime.getTime();
        if (longTime >= 2 * 60 * 1000) {
            return true;
        }
        return false;
    }

    private void setupHelpCenterLink() {
        TextClickable textClickable = new TextClickable();
        // The help-center string, compiled as a regular expression, marks the clickable span with
        // type 0.
        textClickable.addPattern(Pattern.compile(getString(R.string.help_center)), 0);
        textClickable.attachTo(mHelperCenterTextView);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View view, String url, int type) {
                // The click passes the matched text as url, so it is compared against the same
                // string.
                if (getString(R.string.help_center).equals(url)) {
                    AppNavigator.openUrl(currentActivity, "https://support.example");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The span is drawn with fake bold and the common_color_5ed8dd colour resource.
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.common_color_5ed8dd));
            }
        });
    }
}
