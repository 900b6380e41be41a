/*
 * Runs the sign-up form: it reads the email, password and optional nickname fields, checks them
 * locally, then sends a register request and shows a loading view while it is pending.
 * `initComponents` reads the sign-up type and token from the launching intent, and
 * `applySignUpType` uses the type to pick which fields and labels appear. A successful response
 * stores the new user and moves on to the profile-photo page. A server error with code "56002"
 * instead starts a verification wizard. When the wizard finishes, it stores a new token and clicks
 * the create button again, which repeats validation and the request.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.customview.titlebar.SimpleTitleLayout;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.RegisterResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.regex.Pattern;

import app.media.AppPrefs;
import app.media.CurrentUserStore;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.PageNavigator;
import app.media.ServerConfigCache;
import app.media.SignUpVerifier;
import app.media.StringUtils;
import app.media.UserMapper;

import rx.android.schedulers.AndroidSchedulers;

public class SignUpActivity extends MusSwipeBackActivity {

    @BindView(R.id.tx_mail_address)
    AvenirEditText txMailAddress;
    @BindView(R.id.tx_password)
    AvenirEditText txPassword;
    @BindView(R.id.tx_nickname)
    AvenirEditText mNameEditText;
    @BindView(R.id.btn_create_account)
    AvenirTextView btnCreateAccount;
    @BindView(R.id.titleDiv)
    SimpleTitleLayout titleDiv;
    @BindView(R.id.loadingview)
    MuseCommonLoadingView loadingview;
    @BindView(R.id.tip)
    AvenirTextView txTip;

    @BindString(R.string.create_account)
    String mCreateAccount;
    @BindString(R.string.sign_up)
    String mSignUp;
    @BindString(R.string.mus_continue)
    String mContinue;
    private static final Pattern NICKNAME_PATTERN = Pattern.compile("^([\\u4e00-\\u9fa5\\w\\.]{1,19}[\\u4e00-\\u9fa5\\w])$");
    /**
     * `createAccount` matches against this field, which starts as the shared compiled pattern.
     */
    Pattern nicknamePattern = NICKNAME_PATTERN;

    private String email;
    private String password;
    private String nickname;
    /**
     * Chooses the layout in `applySignUpType`, which success event is sent, and whether `onError`
     * keeps the token; it is also passed to the register call.
     */
    private int signUpType;
    /**
     * Replaced in `initComponents` by the server config value; when false, the nickname field is
     * hidden and skipped in validation.
     */
    private boolean showNickname = true;

    /**
     * Sent with each register request; `showWizard` replaces it with the wizard's result, and
     * `onError` clears it unless the type is 4.
     */
    private String token;
    /**
     * Set only when the wizard finishes, so the next successful sign-up also sends the
     * verification event.
     */
    private boolean isVerification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_SIGN_UP);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
    }

    @Override
    public void initComponents() {
        showNickname = ServerConfigCache.getShowEmailUserName(true);
        mNameEditText.setVisibility(showNickname ? View.VISIBLE : View.GONE);
        // Falls back to type 2 when the intent has no extra; `token` becomes null when its extra
        // is absent.
        signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", 2);
        token = getIntent().getStringExtra("TOKEN");
        applySignUpType(signUpType);
    }

    private void applySignUpType(int signUpType) {
        // Type 4 hides the email field, so `createAccount` skips the email check because `isShown`
        // is false, yet it still reads and sends the empty text.
        if (signUpType == 4) {
            txMailAddress.setVisibility(View.GONE);
            titleDiv.setTitleText(mCreateAccount);
            btnCreateAccount.setText(mContinue);
        } else {
            txMailAddress.setVisibility(View.VISIBLE);
            titleDiv.setTitleText(mSignUp);
            btnCreateAccount.setText(mCreateAccount);
        }
    }

    @Override
    public void afterCreate() {
        TextClickable textClickable = new TextClickable();
        StringBuilder termsRegex = new StringBuilder();
        termsRegex.append(getString(R.string.terms_of_use)).append('|').
                append(getString(R.string.private_policy_capitalize));
        // Builds an alternation of the two localized link texts, so either phrase in the tip text
        // becomes clickable.
        textClickable.addPattern(Pattern.compile(termsRegex.toString()), 0);
        textClickable.attachTo(txTip);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int id) {
                // The matched text is compared with the same resources to choose which web page to
                // open.
                if (text.equals(getString(R.string.terms_of_use))) {
                    PageNavigator.openWebViewDefault(currentActivity, "https://www.site.example/term.html", text);
                } else if (text.equals(getString(R.string.private_policy_capitalize))) {
                    PageNavigator.openWebViewDefault(currentActivity, "https://www.site.example/privacy.html", text);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setFakeBoldText(true);
                ds.setColor(0xFF9B9B9B);
            }
        });
    }

    @OnClick(R.id.btn_create_account)
    public void createAccount() {
        // Reset errors.
        txMailAddress.setError(null);
        txPassword.setError(null);
        mNameEditText.setError(null);

        // Store values at the time of the sign-up attempt.
        email = txMailAddress.getText().toString();
        password = txPassword.getText().toString();
        // With the nickname hidden, `nickname` is not read and keeps its earlier value, null on
        // the first attempt, which is sent as is.
        if (showNickname) {
            nickname = mNameEditText.getText().toString();
        }

        boolean cancel = false;
        View focusView = null;
        // A blank password and a length outside 6 to 20 inclusive give the same error; for example
        // "abc" fails and "abcdef" passes.
        if (StringUtils.isBlank(password)) {
            txPassword.setError(getString(R.string.error_invalid_password));
            focusView = txPassword;
            cancel = true;
        } else if (6 > password.length() || password.length() > 20) {
            txPassword.setError(getString(R.string.error_invalid_password));
            focusView = txPassword;
            cancel = true;
        }
        if (txMailAddress.isShown() && (StringUtils.isBlank(email) || (!StringUtils.isValidEmail(email)))) {
            txMailAddress.setError(getString(R.string.error_field_required));
            focusView = txMailAddress;
            cancel = true;
        }
        // Checks run password, then email, then nickname, and each failure overwrites `focusView`;
        // for example, a short password plus a blank nickname puts focus on the nickname.
        if (showNickname) {
            if (StringUtils.isBlank(nickname)) {
                mNameEditText.setError(getString(R.string.error_nickname_requried));
                focusView = mNameEditText;
                cancel = true;
            } else if (!nicknamePattern.matcher(nickname).find()) {
                mNameEditText.setError(getString(R.string.error_nickname_requried));
                focusView = mNameEditText;
                cancel = true;
            }
        }

        if (cancel) {
            // `focusView` is never null here, because every branch that sets `cancel` also sets
            // it.
            focusView.requestFocus();
        } else {
            // Despite its name, this call sends the register request; the keyboard is then hidden
            // and the loading view shown.
            hideLoading();
            hideKeyboard(txMailAddress.getWindowToken());
            loadingview.show();
        }
    }

    private void hideLoading() {
        // Results are delivered on the main thread, so the callbacks below can change views and
        // fields directly.
        addSubscription(DiscoverApi.register(nickname, email, password, token, signUpType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new MusCommonSubscriber(SignUpActivity.this) {
                            @Override
                            public void onNext(Object o) {
                                this.handleResponse((MusResponse) o);
                            }

                            // The base handling runs first; the user is stored only for a
                            // successful response.
                            public void handleResponse(MusResponse<RegisterResponse> response) {
                                super.onNext(response);
                                if (response.isSuccess()) {
                                    onRegisterSuccess(response.getResult());
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {
                                // Clears the wizard token so a later retry does not reuse it,
                                // except for type 4, which keeps the token it was launched with.
                                token = signUpType == 4 ? token : "";
                                loadingview.hide();
                                super.onError(ex);
                            }

                            @Override
                            protected boolean handleServerException(ServerResponseException exception) {
                                // Only this error code with a result attached opens the wizard; if
                                // the wizard does not start, the base handler deals with the error
                                // as usual.
                                if ("56002".equals(exception.getErrorCode()) && exception.getResult() != null) {
                                    RegisterResponse result = (RegisterResponse) exception.getResult();
                                    if (showWizard(result)) return true;
                                }
                                return super.handleServerException(exception);
                            }
                        }
                ));
    }

    /**
     * Does nothing when the profile cannot be mapped to a user, leaving the loading view shown.
     */
    private void onRegisterSuccess(RegisterResponse response) {
        User user = UserMapper.toUserProfile(response.getUserProfile());
        if (user != null) {
            CurrentUserStore.saveCurrentUser(user);
            if (isVerification) {
                MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE", "VERIFICATION_SUCCESS").send();
            }
            // Types 4 and 2 each send their own success event; any other type sends none.
            if (signUpType == 4) {
                MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE", "PHONE_SIGNUP_SUCCESS").send();
            } else if (signUpType == 2) {
                MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_RESPONSE", "EMAIL_SIGNUP_SUCCESS").send();
            }
            AppPrefs.getInstance().setUserSecondLaunch(1L);
            DiscoverNavigator.loadNavigate("");
            DiscoverApi.fetchNavigateConfig();
            // Opens the profile-photo page for this sign-up type, then asks the application to
            // clear its activity stack.
            PageNavigator.openProfilePhoto(this, signUpType);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    private boolean showWizard(RegisterResponse response) {
        // The listener posts its work to the UI thread before it changes views or fields.
        final SignUpVerifier verifier = new SignUpVerifier(this, new SignUpVerifier.StepListener() {
            @Override
            public void onFinished(final String tk) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        token = tk;
                        isVerification = true;
                        // Clicks the button again, which re-runs validation and registration with
                        // the new token.
                        btnCreateAccount.performClick();
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingview.hide();
                    }
                });
            }
        });
        loadingview.show();
        // The result tells `handleServerException` whether the error was handled; the loading view
        // stays shown until the wizard ends.
        return verifier.start(currentActivity, response.getWizard());
    }
}
