/*
 * Drives the sign-in screen: an email or username plus password form, and buttons for Facebook,
 * Instagram, Twitter, phone, QQ, WeChat and Weibo sign-in, with one of two button layouts shown
 * depending on ShareConfig. Each entry point starts an OnboardingSession flow. The email path
 * calls DiscoverApi.login directly, while the social paths hand off to helpers that report back
 * through the LoginActionListener callbacks or loginListener. Results from launched screens all
 * return through onActivityResult, which forwards them to the social helpers and then dispatches
 * on request code. The stored errorCode links onLoginError to the later birthday-screen result
 * (1011).
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccountKitLoginResult;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.instagram.InstagramPresenter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.LoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.LoginDummySubscriber;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import app.media.RetrofitApiClient;
import app.media.AppGlobals;
import app.media.CollectionUtils;
import app.media.DiscoverApi;
import app.media.EventBus;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.MusDialogs;
import app.media.MusicalHelper;
import app.media.AppNavigator;
import app.media.NavigateManager;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.PhoneBindingHelper;
import app.media.PhoneVerification;
import app.media.ShareConfig;
import app.media.SocialSignupHandler;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.TwitterSignupHandler;
import app.media.UserListLoader;
import app.media.ViewStateListener;

import net.torberen.mus.dto.UserBasicDTO;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SignInActivity extends BaseTitlebarFragmentActivity implements LoginActionListener {

    /**
     * Accepts 2 to 20 characters drawn from word characters, dots and the listed Unicode range,
     * with the last character not a dot. For example "ab.c" matches while "abc." and "a" do not.
     * Any string containing "@" fails, which is how attemptLogin tells a username from an email.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^([\\u4e00-\\u9fa5\\w\\.]{1,19}[\\u4e00-\\u9fa5\\w])$");
    /**
     * Request code for the in-app verification code screen; its result carries a "TOKEN" extra
     * handled in onActivityResult.
     */
    private static int REQUEST_CODE_DIGITS = 101;
    //UI references.
    @BindView(R.id.tx_mail_address)
    EditText mEdtMailAddress;
    @BindView(R.id.tx_password)
    EditText mEdtPassword;
    @BindView(R.id.btn_log_in)
    TextView mBtnLogIn;
    @BindView(R.id.forget_password)
    TextView mTvForgetPwd;
    @BindView(R.id.login_button_layout)
    View mLoginButtonLayout;
    @BindView(R.id.china_login_layout)
    View chinaLoginLayout;

    private UserListLoader profileFetcher;
    private SocialSignupHandler facebookLogin;
    private CallbackManager callbackManager;
    private TwitterSignupHandler twitterLogin;
    private InstagramPresenter instagramPresenter;
    private PhoneBindingHelper accountKit;

    /**
     * Captured on each login attempt; isUsernameInvalid may trim it and attemptLogin may prefix it
     * with "@" before sending.
     */
    private String username;
    private String password;
    /**
     * Set from the verification web view result (request 10001) and sent as "token" on every later
     * email login attempt while it is non-blank.
     */
    private String webViewResponse;

    private LoginPresenter thirdPartyLogin;

    /**
     * Event-bus subscription that retries fetchSmsProvider once routing data arrives; checked so
     * that only one is live.
     */
    private Subscription smsProviderSubscription;

    Pattern usernameRegex = USERNAME_PATTERN;
    /**
     * Last code passed to onLoginError, starting at -2. On request 1011 onActivityResult reads it
     * to pick which helper resumes signup: -2 Facebook, -3 Twitter, -8 Instagram.
     */
    private int errorCode = -2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    public void initComponents() {
        setTitleRes(R.string.log_in_cap);
        hideShadow();

        setPage(SPage.PAGE_LOG_IN);
        registerEditTexts(new EditText[]{mEdtMailAddress, mEdtPassword});

        instagramPresenter = new InstagramPresenter(this);
        instagramPresenter.setCallback(this);

        // Handles QQ, WeChat and Weibo sign-in and reports back through this activity's listener
        // methods; it is released in onDestroy.
        thirdPartyLogin = new LoginPresenter(this, this);

        // Exactly one of the two button layouts is shown; the other is set to GONE, so it takes no
        // space.
        if (ShareConfig.isPlatformEnabled()) {
            chinaLoginLayout.setVisibility(View.VISIBLE);
            mLoginButtonLayout.setVisibility(View.GONE);
        } else {
            chinaLoginLayout.setVisibility(View.GONE);
            mLoginButtonLayout.setVisibility(View.VISIBLE);
        }

        // The help text is appended after the question, and a span pattern built from the same
        // string makes just that appended part clickable, opening the reset-password dialog.
        mTvForgetPwd.setText(R.string.forget_password_ask_cap);
        mTvForgetPwd.append(getString(R.string.get_help_sign_cap));
        TextClickable span = new TextClickable();
        span.addPattern(Pattern.compile(getString(R.string.get_help_sign_cap)), 0);
        span.attachTo(mTvForgetPwd);
        span.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String content, int type) {
                showHelpDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.common_color_5ed8dd));
            }
        });

        mLoadingView.setNeedBlackBg(true);
        mLoadingView.setColor(Color.WHITE);

        // Pressing Done on the password keyboard submits the form. Returning true consumes every
        // editor action, including ones that are not Done.
        mEdtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return true;
            }
        });
    }

    @OnClick(R.id.btn_log_in)
    public void attemptLogin() {
        OnboardingSession.getInstance().start("EMAIL", getState());
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "EMAIL_LOGIN")).send();

        // Reset errors.
        mEdtMailAddress.setError(null);
        mEdtPassword.setError(null);

        // Store values at the time of the login attempt.
        username = mEdtMailAddress.getText().toString();
        password = mEdtPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (StringUtils3.isBlank(password) || password.length() < 6 || password.length() > 20) {
            mEdtPassword.setError(getString(R.string.error_invalid_password));
            focusView = mEdtPassword;
            cancel = true;
        }

        // Check for a valid username.
        if (isUsernameInvalid()) {
            mEdtMailAddress.setError(getString(R.string.error_field_required));
            focusView = mEdtMailAddress;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            //to decide whether username is a username or a email
            if (usernameRegex.matcher(username).find()) {
                username = "@" + username;
            }
            
            // The token from a completed verification web view is included only when present.
            Map<String, String> map = StringUtils2.isBlank(webViewResponse) ?
                    AppGlobals.toStringMap(new String[] {
                            "username", username,
                            "password", password,
                            "supportLoginVerify", "true"
                    }) :
                    AppGlobals.toStringMap(new String[] {
                            "username", username,
                            "password", password,
                            "supportLoginVerify", "true",
                            "token", webViewResponse
                    });

            DiscoverApi.login(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginDummySubscriber(this) {
                        @Override
                        protected boolean handleServerException(ServerResponseException sre) {
                            // For server error code "56003" the result holds a login verify URL,
                            // which is opened in a web view. Once that returns OK, the next
                            // attempt sends its response as the token. Returning true reports the
                            // error as handled; other codes return false.
                            if ("56003".equals(sre.getErrorCode())) {
                                LoginResponse loginResponse = (LoginResponse) sre.getResult();
                                if (loginResponse != null) {
                                    showVerifyWebView(loginResponse.getLoginVerifyUrl());
                                }
                                return true;
                            }

                            return false;
                        }

                        @Override
                        protected boolean handleErrorCode(int errorType, String message) {
                            // Status 401 gets a check-your-details message and every other type a
                            // network message; both are reported as handled.
                            if (errorType == 401) {
                                showMessageDialog(getString(R.string.check_info_warning), getString(R.string.error_occurred));
                            } else {
                                showMessageDialog(getString(R.string.network_issue), getString(R.string.error_occurred));
                            }
                            return true;
                        }

                        @Override
                        public void onLoginSuccess(User user) {
                            // The base subscriber handles the user first; then the success event
                            // is logged, the overlay is hidden and the screen navigates on.
                            super.onLoginSuccess(user);
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "EMAIL_LOGIN_SUCCESS")).send();
                            mLoadingView.hide();
                            AppNavigator.openHomeOrWelcome(currentActivity);
                            MusicallyApplication.getInstance().clearActivityStack();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mLoadingView.hide();
                        }
                    });
            //hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtMailAddress.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEdtPassword.getWindowToken(), 0);
            mLoadingView.show();
        }
    }

    /**
     * A blank URL opens nothing. The web view's result comes back to onActivityResult under
     * request code 10001.
     */
    private void showVerifyWebView(String webUrl) {
        if (!StringUtils2.isBlank(webUrl)) {
            Intent intent = new Intent(this, ExtendMusWebViewActivity.class);
            intent.putExtra("webUrl", webUrl);
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Null or blank input is invalid. Otherwise the stored username is trimmed in place and
     * accepted if it is either a valid email or matches USERNAME_PATTERN, so attemptLogin goes on
     * to send the trimmed value.
     */
    private boolean isUsernameInvalid() {
        boolean invalid = true;
        if (!StringUtils3.isBlank(username)) {
            username = username.trim();
            invalid = !StringUtils.isValidEmail(username) && !usernameRegex.matcher(username).find();
        }

        return invalid;
    }

    @OnClick(R.id.fb_login_btn)
    public void logInWithFacebook() {
        OnboardingSession.getInstance().start("FACEBOOK", getState());
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        if (facebookLogin == null) {
            facebookLogin = new SocialSignupHandler(this, callbackManager, loginListener, true);
            facebookLogin.setListener(this);
        }
        //startLogin
        facebookLogin.loginWithFacebook();
    }

    @OnClick(R.id.ins_login_btn)
    public void logInWithInstagram() {
        OnboardingSession.getInstance().start("INSTAGRAM", getState());
        instagramPresenter.authorizeForSignup();
    }

    @OnClick(R.id.tw_login_btn)
    public void logInWithTwitter() {
        OnboardingSession.getInstance().start("TWITTER", getState());
        mLoadingView.show();
        if (twitterLogin == null) {
            twitterLogin = new TwitterSignupHandler(this, this);
        }
        twitterLogin.startSignup();
    }

    private void showHelpDialog() {
        // Item clicks from the dialog go to dialogListener.
        MusDialogs.showResetPasswordOptions(currentActivity, dialogListener);
    }

    @OnClick(R.id.login_phone)
    public void loginInWithPhone() {
        OnboardingSession.getInstance().start("PHONE", getState());
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", "PHONE_SIGNUP")).send();
        startActivity(new Intent(this, ChinaLoginPhoneActivity.class));
    }

    @OnClick(R.id.login_qq)
    public void loginWithQq() {
        OnboardingSession.getInstance().start("QQ", getState());
        thirdPartyLogin.loginWithQq();
    }

    @OnClick(R.id.login_wechat)
    public void loginWithWechat() {
        OnboardingSession.getInstance().start("WECHAT", getState());
        thirdPartyLogin.loginWithWechat();
    }

    @OnClick(R.id.login_weibo)
    public void loginWithWeibo() {
        OnboardingSession.getInstance().start("WEIBO", getState());
        thirdPartyLogin.loginWithWeibo();
    }

    @OnClick(R.id.login_facebook)
    public void loginWithFacebook() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        if (facebookLogin == null) {
            facebookLogin = new SocialSignupHandler(this, callbackManager, loginListener, true);
            facebookLogin.setListener(this);
        }
        //startLogin
        OnboardingSession.getInstance().start("FACEBOOK", getState());
        facebookLogin.loginWithFacebook();
    }

    /**
     * Reacts to the reset-password options by control ID: 28 opens the forgot-password screen, 300
     * starts the SMS provider lookup, and any other ID does nothing.
     */
    private MusIosDialog.OnItemClickListener dialogListener = new MusIosDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int id, int controlID, Object data) {
            switch (controlID) {
                case 28:
                    AppNavigator.openForgetPassword(currentActivity);
                    break;
                case 300:
                    fetchSmsProvider();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the navigate manager for the SMS provider route; if it is not available yet, it waits
     * for it on the event bus and retries. The server answer "facebook" starts account-kit
     * binding, "self" opens the verification code screen for REQUEST_CODE_DIGITS, and any other
     * value does nothing.
     */
    private void fetchSmsProvider() {
        BaseNavigateResult navigateResult = NavigateManager.smsProviderNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            subscribeSmsProviderEvent();
        } else {
            RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                    .getSmsVerificationProviderHighVersion(navigateResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber<MusResponse<String>>(this) {
                        @Override
                        public void onNext(MusResponse<String> response) {
                            String provider = response.getResult();
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE")).putData("success", true).putData("provider", provider).send();

                            if (provider.equals("facebook")) {
                                startAccountKit();
                            } else if (provider.equals("self")) {
                                AppNavigator.openVerificationCode(SignInActivity.this, "digits_verify_from_pwd", REQUEST_CODE_DIGITS);
                            }
                        }

                        @Override
                        protected boolean handleServerException(ServerResponseException e) {
                            // Server errors are shown as a toast with their message and reported
                            // as handled.
                            NetworkToastHelper.showToast(SignInActivity.this, e.getMessage());
                            return true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Failures are logged with the subscriber's lastErrorCode alongside
                            // success false.
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE")).putData("success", false).putData("error_code", lastErrorCode).send();
                        }
                    });
        }
    }

    /**
     * Retries fetchSmsProvider() only on the "monitor_key_sms_verification_provider" message. At
     * most one subscription is active; it is registered through addSubscription.
     */
    private void subscribeSmsProviderEvent() {
        if (smsProviderSubscription != null && !smsProviderSubscription.isUnsubscribed()) {
            return;
        }
        addSubscription(smsProviderSubscription = EventBus.getInstance().observe(NavigateLoadedEvent.class).subscribe(new MusCommonSubscriber<NavigateLoadedEvent>() {
            @Override
            public void onNext(NavigateLoadedEvent holder) {
                if ("monitor_key_sms_verification_provider".equals(holder.value)) {
                    // Unsubscribing before the retry lets a later invalid route register a fresh
                    // subscription, because the guard checks isUnsubscribed.
                    unsubscribe();
                    fetchSmsProvider();
                }
            }
        }));
    }

    private void startAccountKit() {
        // The shared helper is attached to this screen and its loading view before binding starts;
        // onDestroy resets it.
        accountKit = PhoneBindingHelper.getInstance();
        accountKit.attach(currentActivity, mLoadingView);
        accountKit.startBinding();
    }

    private void hideLoading() {
        // Posting to the UI thread lets callbacks on any thread call this. The null check covers a
        // loading view that is not set.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
            }
        });
    }

    /**
     * 三种登陆来源，被玩三个onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to each helper that exists, whatever the request code, and
        // then matched against this screen's own codes below.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterLogin != null) {
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
        if (instagramPresenter != null) {
            instagramPresenter.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CODE_DIGITS) {
            // A token from the verification code screen is used to look up users through the
            // account-kit helper.
            if (data != null && data.hasExtra("TOKEN")) {
                String token = data.getStringExtra("TOKEN");
                accountKit = PhoneBindingHelper.getInstance();
                accountKit.attach(currentActivity, mLoadingView);
                accountKit.lookupUsers(token);
            }
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            // Kept for the next email login attempt, which sends it as "token".
            webViewResponse = data.getStringExtra("extra_webview_response");
            NetworkToastHelper.showToast(this, getString(R.string.security_verified_successfully));
        } else if (requestCode == PhoneVerification.REQUEST_CODE) {
            // Account-kit result: the overlay is hidden first and any error is toasted. An access
            // token is submitted, with the overlay shown again, only if startAccountKit set up the
            // helper.
            hideLoading();
            if (data != null) {
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

                if (loginResult.getError() != null) {
                    NetworkToastHelper.showToast(this, loginResult.getError().getErrorType().getMessage());
                } else if (loginResult.getAccessToken() != null && accountKit != null) {
                    mLoadingView.show();
                    accountKit.submitCode(loginResult.getAccessToken().getToken());
                }
            }
        } else if (requestCode == 1011 && resultCode == RESULT_OK) {
            // The birthday screen returned OK: errorCode from the last onLoginError picks the
            // helper. loginListener opens this screen with -2 without changing errorCode, so with
            // no earlier error the default -2 reaches the Facebook branch.
            if (errorCode == -2 && facebookLogin != null) {
                facebookLogin.submitSignup();
            } else if (errorCode == -3 && twitterLogin != null) {
                twitterLogin.submitSignup();
            } else if (errorCode == -8 && instagramPresenter != null) {
                instagramPresenter.completeSocialLogin();
            }
        }
    }

    private void startProfileFetch() {
        // Created once and reused; it loads users with no request bundle, and profileListener
        // picks the next screen.
        if (profileFetcher == null) {
            profileFetcher = new UserListLoader(profileListener);
        }
        profileFetcher.fetchUsers((Bundle) null);
    }

    @Override
    protected void onDestroy() {
        // Releases the account-kit helper and the third-party presenter if they were created.
        super.onDestroy();
        if (accountKit != null) {
            accountKit.reset();
        }
        if (thirdPartyLogin != null) {
            thirdPartyLogin.release();
        }
    }

    @Override
    public void onLoginStart() {
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    @Override
    public void onLoginError(int errorCode) {
        // Records the code for the birthday-screen result. Unless the screen finished on pause:
        // with the age gate disabled, codes -3 and -8 resume Twitter or Instagram signup directly,
        // and any other code opens follow-contacts and clears the stack. With the gate on, the
        // birthday screen opens for request 1011.
        this.errorCode = errorCode;

        if (!isFinishedOnPause()) {
            hideLoading();
            if (MusicalHelper.isAgeGateDisabled()) {
                if (!isRecoverableError(errorCode)) {
                    AppNavigator.openFollowContacts(currentActivity, errorCode);
                    MusicallyApplication.getInstance().clearActivityStack();
                } else {
                    if (errorCode == -3 && twitterLogin != null) {
                        twitterLogin.submitSignup();
                    } else if (errorCode == -8 && instagramPresenter != null) {
                        instagramPresenter.completeSocialLogin();
                    }
                }
            } else {
                AppNavigator.openBirthdayFillForResult(this, errorCode, 1011);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // Navigates only while the screen is still active, and clears the activity stack
        // afterwards.
        if (!isFinishedOnPause()) {
            hideLoading();
            AppNavigator.openHomeOrWelcome(currentActivity);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    private boolean isRecoverableError(int errorCode) {
        // Only -3 and -8 count; for example, -2 is not recoverable and leads to follow-contacts.
        return errorCode == -3
                || errorCode == -8;
    }

    @Override
    public void onLoginError(String message) {
        // A blank message shows no toast, but the overlay is still hidden.
        if (!StringUtils2.isBlank(message)) {
            NetworkToastHelper.showToast(currentActivity, message);
        }
        if (!isFinishedOnPause()) {
            hideLoading();
        }
    }

    /**
     * Passed to the Facebook handler. onTitle shows a non-blank message and hides the overlay.
     * onEnabledChanged(true) continues to signup, submitting directly when the age gate is off or
     * otherwise going through the birthday screen with code -2; false treats the login as finished
     * and goes home.
     */
    private ViewStateListener loginListener = new ViewStateListener() {
        @Override
        public void onTitle(String msg) {
            if (!StringUtils2.isBlank(msg)) {
                NetworkToastHelper.showToast(SignInActivity.this, msg);
            }
            if (!isFinishedOnPause()) {
                hideLoading();
            }
        }

        @Override
        public void onEnabledChanged(boolean enable) {
            if (enable) {
                if (MusicalHelper.isAgeGateDisabled() && facebookLogin != null) {
                    facebookLogin.submitSignup();
                } else {
                    AppNavigator.openBirthdayFillForResult(SignInActivity.this, -2, 1011);
                }
            } else {
                hideLoading();
                AppNavigator.openHomeOrWelcome(currentActivity);
                MusicallyApplication.getInstance().clearActivityStack();
            }
        }

        @Override
        public void onReset() {
            // Hides the overlay and loads a user list to decide which screen follows.
            hideLoading();
            startProfileFetch();
        }
    };

    /**
     * Picks the next screen from the loaded users: an empty or null list leads to follow-contacts,
     * and a non-empty one to the Facebook users screen. Failure also goes to follow-contacts. Each
     * path finishes this screen, but only while it is still active.
     */
    private UserListLoader.PageListener profileListener = new UserListLoader.PageListener() {
        @Override
        public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> users) {
            if (!isFinishedOnPause()) {
                hideLoading();

                if (CollectionUtils.isEmpty(users)) {
                    AppNavigator.openFollowContacts(currentActivity, -2);
                } else {
                    AppNavigator.openShowFacebookUsers(currentActivity, -2);
                }
                finish();
            }
        }

        @Override
        public void onFailure() {
            if (!isFinishedOnPause()) {
                hideLoading();
                AppNavigator.openFollowContacts(currentActivity, -2);
                currentActivity.finish();
            }
        }
    };
}
