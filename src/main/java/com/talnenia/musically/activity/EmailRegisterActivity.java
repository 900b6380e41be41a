/*
 * Collects an email address for sign-up, checks it locally, asks the server to verify it, and on
 * success opens account creation with that address. initComponents fills the prompt texts, sets up
 * the input's text watcher and Done-key handler, and styles the loading overlay. continueBtnClick,
 * reached from the button or the Done key, validates the input and then calls submitEmailVerify.
 * Its subscriber logs success or failure, dismisses the overlay, and either navigates on or shows
 * a toast. The email field carries the address between these steps.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.RetrofitApiClient;
import app.media.KeyboardUtils;
import app.media.MainHandler;
import app.media.MusLogger;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.StringUtils;
import app.media.StringUtils2;
import app.media.StringUtils3;

import rx.android.schedulers.AndroidSchedulers;

public class EmailRegisterActivity extends BaseTitlebarFragmentActivity {

    private static final String LOG_TAG = EmailRegisterActivity.class.getSimpleName();

    /**
     * The trimmed address captured by continueBtnClick. The request callbacks read it after the
     * network call, so it holds the submitted value, not the live text of the field.
     */
    private String email;

    @BindString(R.string.fill_email_tip)
    String fillEmailTip;

    @BindString(R.string.fill_email_tip_content)
    String fillEmailTipContent;

    @BindString(R.string.email_address_cap)
    String fillEmailHint;

    @BindView(R.id.tip)
    TextView tvTipTitle;

    @BindView(R.id.tip_text_view)
    TextView tvTipDesc;

    @BindView(R.id.email)
    EditText etEmailAddress;

    @BindView(R.id.btn_continue)
    TextView btnContinue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_birthday_fill;
    }

    @Override
    protected void initComponents() {
        hideShadow();
        setPage(SPage.PAGE_EMAIL_SIGN_UP);
        initInputViews();

        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(etEmailAddress);
            }
        }, 500L);
    }

    private void initInputViews() {
        tvTipTitle.setText(fillEmailTip);
        tvTipDesc.setText(fillEmailTipContent);
        etEmailAddress.setHint(fillEmailHint);
        // The button starts dimmed at 0.4 and the watcher keeps it in step with the text: input of
        // three spaces trims to empty and stays dimmed. Alpha is only visual; taps still reach
        // continueBtnClick, which does its own check.
        btnContinue.setAlpha(0.4f);
        etEmailAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils2.isBlank(s.toString().trim()))
                    btnContinue.setAlpha(0.4f);
                else
                    btnContinue.setAlpha(1f);
            }
        });
        etEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    continueBtnClick();
                }
                // Returning false leaves the IME's default handling in place even after the Done
                // key triggered a submit.
                return false;
            }
        });

    }

    @OnClick(R.id.btn_continue)
    public void continueBtnClick() {
        email = etEmailAddress.getText().toString().trim();
        // A trimmed empty string or an address failing isValidEmail shows the required-field error
        // on the input and sends nothing.
        if (StringUtils3.isBlank((CharSequence) email) || !StringUtils.isValidEmail(email)) {
            etEmailAddress.setError(getString(R.string.error_field_required));
        } else {
            // The click event is sent only for input that passed validation, right before the
            // request starts.
            OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SIGN_UP_EMAIL_CONTINUE")).send();
            submitEmailVerify();
        }
    }

    private void submitEmailVerify() {
        mLoadingView.show();
        // Results are observed on the main thread, so onNext and onError can touch views. The
        // loading overlay shown just before is dismissed on both paths.
        RetrofitApiClient.getInstance().create(APIService.class).emailVerifyRequest(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object responseObject) {
                        // The response body is not inspected: any onNext counts as success, is
                        // logged with success true, and moves on to account creation with the
                        // submitted email.
                        handleResponse((MusResponse) responseObject);
                    }

                    public void handleResponse(MusResponse<Void> response) {
                        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", (Object) "SIGN_UP_EMAIL_RESPONSE")).putData("success", true).send();
                        dismissLoading();
                        AppNavigator.openCreateAccountWithEmail(EmailRegisterActivity.this, 2, "", email);
                    }

                    @Override
                    protected boolean handleServerException(ServerResponseException exception) {
                        return true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs before lastErrorCode is read, so the logged code is
                        // whatever the base subscriber holds after its own handling.
                        super.onError(e);
                        OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", (Object) "SIGN_UP_EMAIL_RESPONSE")).putData("error_code", lastErrorCode).putData("success", false).send();
                        dismissLoading();
                        MusLogger.errorCaller(LOG_TAG, e.getMessage());
                        NetworkToastHelper.showToast(EmailRegisterActivity.this, e.getMessage());
                    }
                });
    }

    private void dismissLoading() {
        if (mLoadingView != null) {
            // Posting the dismiss through runOnUiThread lets it be called from any thread; the
            // null check covers a loading view that is not bound.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1011 carrying an Intent closes this screen; a result
        // without data keeps it open for another attempt.
        if (requestCode == 1011 && data != null) {
            finish();
        }
    }
}
