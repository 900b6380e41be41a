/*
 * Runs the onboarding screen, which shows a looping background video, a tappable terms and privacy
 * line, and sign-up and log-in buttons. Sign-up opens a sheet of providers. The choice arrives in
 * onItemClick, which tags an OnboardingSession and starts that provider's flow, or starts email or
 * phone registration. Unless MusicalHelper reports the age gate disabled, a birthday page is put
 * in front of these flows. Presenters report back through the LoginActionListener methods and the
 * loginCallback, accountKitCallback and graphCallback fields, which share one loading view and
 * route to home, contact-follow or account-creation pages. Every external activity result lands in
 * onActivityResult, which forwards it to the presenters and uses lastErrorCode to resume a signup
 * held back for the birthday page.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccountKitLoginResult;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.customview.video.BaseFillParentTextureView;
import com.talnenia.musically.digits.activity.SendVerificationCodeActivity;
import com.talnenia.musically.instagram.InstagramPresenter;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import app.media.RetrofitApiClient;
import app.media.CollectionUtils;
import app.media.DevEnvBadge;
import app.media.DiscoverNavigator;
import app.media.MusicalDialogs;
import app.media.EventBus;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.MusicalHelper;
import app.media.NavigateManager;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.PhoneVerification;
import app.media.RedGradientDrawable;
import app.media.SocialSignupHandler;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;
import app.media.SysResponseTracker;
import app.media.TwitterSignupHandler;
import app.media.UserListLoader;
import app.media.ViewStateListener;

import net.torberen.mus.dto.UserBasicDTO;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

// 登陆页面
public class LoginActivity extends BaseFragmentActivity implements MusIosDialog.OnItemClickListener, LoginActionListener {

    /**
     * Created on the first Facebook choice and reused after that; onActivityResult and
     * loginCallback call it only when it is non-null.
     */
    private SocialSignupHandler facebookPresenter;
    /**
     * Created in onCreate with this activity as both context and listener, and released in
     * onDestroy.
     */
    private LoginPresenter thirdPartyLoginPresenter;
    /**
     * Created lazily by loginWithTwitter; onActivityResult forwards results to it once it exists.
     */
    private TwitterSignupHandler twitterPresenter;
    /**
     * Created in onCreate with this activity as its callback, so it is non-null for the rest of
     * the activity's life.
     */
    private InstagramPresenter instagramPresenter;

    /**
     * Shared by the Facebook presenter and onActivityResult; results are forwarded only after the
     * first Facebook login has created it.
     */
    private CallbackManager callbackManager;
    /**
     * Replaced on every loginWithAccountKit call; onActivityResult validates a returned token only
     * when one has been created.
     */
    private PhoneVerification accountKitPresenter;
    /**
     * Built lazily by loginWithGraph around graphCallback.
     */
    private UserListLoader graphPresenter;

    /**
     * These four views are filled in by ButterKnife.bind in onCreate through the generated binding
     * class.
     */
    @BindView(R.id.sign_up_btn)
    TextView mTvSignUp;
    @BindView(R.id.videoview)
    BaseFillParentTextureView mVideoview;
    @BindView(R.id.term_of_use_privacy_policy)
    TextView mTermOfUsePrivacyPolicy;
    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;
    // code of the last login result, used again after the age gate returns
    private int lastErrorCode = -2;
    /**
     * Holds the pending NavigateLoadedEvent listener; listenSmsProviderMonitor checks it so that
     * only one listener is active at a time.
     */
    private Subscription smsProviderMonitorSubscription;

    @Override
    public void onResume() {
        super.onResume();
        if(mVideoview != null){
            mVideoview.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login_page);
        // Binding has to come before initVideo and initTermsText, because both use the bound
        // views.
        ButterKnife.bind(this);

        initVideo();
        initTermsText();

        setPage(SPage.PAGE_ONBOARDING_LOGIN_IN);
        thirdPartyLoginPresenter = new LoginPresenter(this, this);
        instagramPresenter = new InstagramPresenter(this);
        instagramPresenter.setCallback(this);

        mLoadingView.setColor(-1);
        mLoadingView.setNeedBlackBg(true);
        mTvSignUp.setBackground(RedGradientDrawable.create());
        DevEnvBadge.showEnvBadge(this);
    }

    @OnClick(R.id.sign_up_btn)
    public void clickSignUp() {
        // Logs the click, then shows the provider sheet; the user's choice comes back to this
        // activity's onItemClick.
        createUserEvent("USER_CLICK", (Object) "SIGN_UP").send();
        MusicalDialogs.showShareSheet(this, this);
    }

    @OnClick(R.id.login_in_btn)
    public void clickLogin() {
        // Logs the click and opens the sign-in page without any provider choice.
        createUserEvent("USER_CLICK", (Object) "LOG_IN").send();
        AppNavigator.openSignIn(this);
    }

    private void initVideo() {
        String videoPath = "android.resource://"+getApplicationContext().getPackageName()+"/";
        Uri video = Uri.parse(videoPath + "2131165194");
        mVideoview.setVideoURI(video);
        // Playback is also started once the player is prepared, where looping is switched on so
        // the clip repeats.
        mVideoview.start();
        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    private void initTermsText(){
        TextClickable textClickable = new TextClickable();
        StringBuilder regStr = new StringBuilder();
        // Builds an alternation of the two localized strings, so the clickable helper marks each
        // place either one appears in the text.
        regStr.append(getString(R.string.terms_of_use)).append('|').append(getString(R.string.private_policy_capitalize));
        textClickable.addPattern(Pattern.compile(regStr.toString()), 0);
        textClickable.attachTo(mTermOfUsePrivacyPolicy);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String word, int mPosition) {
                // The tapped word is compared with the same two strings to choose which page to
                // open in the in-app web view.
                if(word.equals(getString(R.string.terms_of_use))){
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.app.example/term.html", word);
                } else if(word.equals(getString(R.string.private_policy_capitalize))){
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.app.example/privacy.html", word);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Matched words are drawn bold and white instead of with the default link style.
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.white));
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the video so it does not play in the background; onResume starts it again.
        super.onPause();
        if(mVideoview != null){
            mVideoview.pause();
        }
    }

    @Override
    public void onItemClick(int whichDialog, int menuId, Object attachObj) {
        switch (menuId) {
            case 29:
                OnboardingSession.getInstance().start("FACEBOOK", getState());
                loginWithFacebook();
                break;
            case 30:
                OnboardingSession.getInstance().start("TWITTER", getState());
                loginWithTwitter();
                break;
            case 26:
                OnboardingSession.getInstance().start("WECHAT", getState());
                thirdPartyLoginPresenter.loginWithWechat();
                break;
            case 31:
                OnboardingSession.getInstance().start("INSTAGRAM", getState());
                loginWithInstagram();
                break;
            case 33:
                OnboardingSession.getInstance().start("WEIBO", getState());
                thirdPartyLoginPresenter.loginWithWeibo();
                break;
            case 32:
                OnboardingSession.getInstance().start("QQ", getState());
                thirdPartyLoginPresenter.loginWithQq();
                break;

            // 用邮箱注册
            case 301:
                // With the age gate on, the birthday page opens with type 2 instead of going
                // straight to email registration.
                OnboardingSession.getInstance().start("EMAIL", getState());
                OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "ACCOUNT_SIGNUP")).send();
                if (MusicalHelper.isAgeGateDisabled()) {
                    AppNavigator.openEmailRegister(this);
                } else {
                    navigateToVerify(2);
                }
                break;

            // 用手机注册
            case 300:
                // With the age gate on, the birthday page opens with type 4; otherwise the SMS
                // provider lookup starts at once.
                OnboardingSession.getInstance().start("PHONE", getState());
                OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "ACCOUNT_SIGNUP")).send();
                if (MusicalHelper.isAgeGateDisabled()) {
                    verifySmsProvider();
                } else {
                    navigateToVerify(4);
                }
                break;

            default:
                break;
        }
    }

    private void verifySmsProvider() {
        // If the navigate target is not loaded yet, this only listens for it and returns without
        // showing the loading view; otherwise it asks the server which SMS provider to use.
        BaseNavigateResult navigateResult = NavigateManager.smsProviderNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            listenSmsProviderMonitor();
        }else {
            if (mLoadingView !=null)
                mLoadingView.showLoading();
            RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl()).getSmsVerificationProviderHighVersion(navigateResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(this) {
                        @Override
                        public boolean handleServerException(ServerResponseException serverException) {
                            // Shows the server's message as a toast.
                            NetworkToastHelper.showToast(LoginActivity.this, serverException.getMessage());
                            return true;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Logs a failed provider lookup with error_code 0 and hides the
                            // loading view.
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                    .putData("success", false)
                                    .putData("error_code", 0)
                                    .send();
                            hideLoadingOnUiThread();
                        }

                        @Override
                        public void onNext(Object response) {
                            handleSmsProviderResponse((MusResponse<String>) response);
                        }

                        // The result string picks the flow: "facebook" starts AccountKit phone
                        // verification, and "self" opens the in-app send-code page. Any other
                        // value only logs the response and hides the loading view.
                        public void handleSmsProviderResponse(MusResponse<String> response) {
                            hideLoadingOnUiThread();
                            String type = response.getResult();
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                    .putData("success", true)
                                    .putData("provider", type)
                                    .send();
                            if (type.equals("facebook")) {
                                //use Facebook AccountKit to handle verification
                                loginWithAccountKit();
                            } else if (type.equals("self")) {
                                //send the verification code
                                //and validate the verification code
                                BaseNavigateResult genBindTokenNavigateResult = NavigateManager
                                        .bindTokenNavigate();
                                BaseNavigateResult signUpByPhoneNavigateResult = NavigateManager
                                        .bindByPhoneNavigate();
                                BaseNavigateResult validateByPhoneNavigateResult = DiscoverNavigator
                                        .getBindByPhoneResult();
                                BaseNavigateResult sendCodeNavigateResult = NavigateManager
                                        .sendSmsNavigate();
                                BaseNavigateResult verifyCodeNavigateResult = NavigateManager
                                        .verifySmsNavigate();
                                // The intent carries five navigate results under fixed keys, for
                                // issuing a bind token, signing up by phone, validating, sending a
                                // code and verifying it, plus a marker saying the visit comes from
                                // registration.
                                Intent sendVeriCodeActivityIntent = new Intent(LoginActivity.this,
                                        SendVerificationCodeActivity.class);
                                sendVeriCodeActivityIntent.putExtra("digits_verify_from",
                                        "digits_verify_from_register");
                                sendVeriCodeActivityIntent.putExtra("gen_bind_token_navigate_result",
                                        genBindTokenNavigateResult);
                                sendVeriCodeActivityIntent.putExtra("sign_up_bind_phone_navigate_result",
                                        signUpByPhoneNavigateResult);
                                sendVeriCodeActivityIntent
                                        .putExtra("validate_by_phone_navigate_result",
                                                validateByPhoneNavigateResult);
                                sendVeriCodeActivityIntent.putExtra("send_code_navigate_result",
                                        sendCodeNavigateResult);
                                sendVeriCodeActivityIntent.putExtra("verify_code_navigate_result",
                                        verifyCodeNavigateResult);
                                startActivity(sendVeriCodeActivityIntent);
                            }
                        }
                    });
        }
    }

    /**
     * At most one subscription is active; it ends at the first matching monitor event. That event
     * re-runs verifySmsProvider, which can subscribe again if the result is still invalid.
     */
    private void listenSmsProviderMonitor() {
        // Returns early while an earlier listener is still waiting.
        if (smsProviderMonitorSubscription != null && !smsProviderMonitorSubscription.isUnsubscribed()) {
            return;
        }
        addSubscription(smsProviderMonitorSubscription = EventBus.getInstance()
                .toObservable(NavigateLoadedEvent.class)
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleMonitorEvent((NavigateLoadedEvent) response);
                    }

                    public void handleMonitorEvent(NavigateLoadedEvent monitorEvent) {
                        // Events with any other value are ignored and the listener stays active.
                        if ("monitor_key_sms_verification_provider".equals(monitorEvent.value)) {
                            // Unsubscribing before the retry clears the guard at the top of
                            // listenSmsProviderMonitor, so the retry can listen again if the
                            // target is still invalid.
                            unsubscribe();
                            verifySmsProvider();
                        }
                    }
                }));
    }

    private void loginWithFacebook() {
        // Creating the manager once and reusing it lets onActivityResult forward Facebook results
        // to the same instance the presenter registered with.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        if (facebookPresenter == null) {
            facebookPresenter = new SocialSignupHandler(currentActivity, callbackManager, loginCallback, true);
            facebookPresenter.setListener(LoginActivity.this);
        }
        facebookPresenter.loginWithFacebook();
    }

    private void loginWithTwitter() {
        // The loading view is shown before signup starts; it is hidden again in onLoginError and
        // onLoginSuccess.
        mLoadingView.showLoading();
        if (twitterPresenter == null) {
            twitterPresenter = new TwitterSignupHandler(LoginActivity.this, LoginActivity.this);
        }
        twitterPresenter.startSignup();
    }

    private void loginWithInstagram() {
        // The result comes back through onActivityResult and then through this activity's
        // LoginActionListener methods.
        instagramPresenter.authorizeForSignup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to all presenters that exist, whatever the request code; after
        // that, two codes get their own handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterPresenter != null) {
            twitterPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if (instagramPresenter != null) {
            instagramPresenter.onActivityResult(requestCode, resultCode, data);
        }
        // AccountKit result: an error is shown as a toast, while a token is sent to the presenter
        // for validation, and accountKitCallback then receives the outcome.
        if (requestCode == PhoneVerification.REQUEST_CODE) {
            // confirm that this response matches your request
            hideLoadingOnUiThread();
            if (data != null) {
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    // display error message
                    NetworkToastHelper.showToast(LoginActivity.this, loginResult.getError().getErrorType()
                            .getMessage());
                } else if (loginResult.getAccessToken() != null && accountKitPresenter != null) {
                    if (mLoadingView !=null)
                        mLoadingView.showLoading();
                    //get access token and validate it
                    accountKitPresenter.validateSignUpCode(loginResult.getAccessToken().getToken());
                }
            }
        } else if (requestCode == 1011) {
            // Birthday page result (request 1011): only RESULT_OK resumes, and lastErrorCode picks
            // the flow. For example, Twitter reports -3 with the age gate on, onLoginError stores
            // -3 and opens the page, and on OK twitterPresenter.submitSignup() runs.
            if (resultCode == RESULT_OK) {
                if (lastErrorCode == -2 && facebookPresenter != null) {
                    facebookPresenter.submitSignup();
                } else if (lastErrorCode == -3 && twitterPresenter != null) {
                    twitterPresenter.submitSignup();
                } else if (lastErrorCode == -8 && instagramPresenter != null) {
                    instagramPresenter.completeSocialLogin();
                }
            }
        }
    }

    private void loginWithAccountKit() {
        // A new presenter is made on each call, replacing any earlier one that onActivityResult
        // would otherwise use for validation.
        accountKitPresenter = new PhoneVerification(currentActivity, accountKitCallback);
        accountKitPresenter.requestBindToken();
    }

    private void navigateToVerify(int type) {
        // Types come from onItemClick: 2 for email signup and 4 for phone signup.
        AppNavigator.openBirthdayFill(this, type);
    }

    /**
     * Each UI change is posted through runOnUiThread (inside hideLoadingOnUiThread for the error
     * paths), so it runs on the main thread whichever thread calls back.
     */
    private PhoneVerification.VerificationCallback accountKitCallback = new PhoneVerification.VerificationCallback() {

        @Override
        public void onSuccess(final String identity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView !=null)
                        mLoadingView.hideLoading();
                    // Opens account creation with type 4, the same type the phone branch of
                    // onItemClick uses, passing the verified identity.
                    AppNavigator.openCreateAccount(LoginActivity.this, 4, identity);
                }
            });
        }

        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView !=null)
                        mLoadingView.showLoading();
                }
            });
        }

        @Override
        public void onVerificationError(String errorMsg) {
            hideLoadingOnUiThread();
            // Blank messages hide the loading view without showing a toast.
            if (StringUtils2.isNotBlank(errorMsg)) {
                NetworkToastHelper.showToast(currentActivity, errorMsg);
            }
        }

        @Override
        public void onResponseFailure(MusResponse serverResponse) {
            hideLoadingOnUiThread();
            showResponseError(serverResponse);
        }
    };

    private void hideLoadingOnUiThread() {
        // Posted to the main thread so callbacks from any thread can use it; the null check guards
        // against the view not being bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView !=null)
                    mLoadingView.hideLoading();
            }
        });
    }

    private void loginWithGraph() {
        if (graphPresenter == null) {
            graphPresenter = new UserListLoader(graphCallback);
        }
        // Fetches users with a null argument; the outcome goes to graphCallback.
        graphPresenter.fetchUsers(null);
    }

    private UserListLoader.PageListener graphCallback = new UserListLoader.PageListener() {

        @Override
        public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> users) {
            // Skipped when isFinishedOnPause() reports true. Otherwise an empty or null list opens
            // contact follow and a non-empty one opens the Facebook users list, both with -2, and
            // then this screen closes.
            if (!isFinishedOnPause()) {
                hideLoadingOnUiThread();
                if (CollectionUtils.isEmpty(users)) {
                    AppNavigator.openFollowContacts(currentActivity, -2);
                } else {
                    AppNavigator.openShowFacebookUsers(currentActivity, -2);
                }
                LoginActivity.this.finish();
            }
        }

        @Override
        public void onFailure() {
            // A failed fetch falls back to contact follow with -2.
            if (!isFinishedOnPause()) {
                hideLoadingOnUiThread();
                AppNavigator.openFollowContacts(currentActivity, -2);
                currentActivity.finish();
            }
        }
    };

    /**
     * When the age gate is on, the birthday page opens with -2 and request code 1011.
     * lastErrorCode is set to -2 here, so the Facebook branch in onActivityResult runs on that
     * result.
     */
    private ViewStateListener loginCallback = new ViewStateListener() {
        @Override
        public void onTitle(String msg) {
            // The message toast is shown even when the screen is finishing; only hiding the
            // loading view depends on isFinishedOnPause().
            if (!StringUtils2.isBlank(msg)) {
                NetworkToastHelper.showToast(LoginActivity.this, msg);
            }
            if (!isFinishedOnPause()) {
                hideLoadingOnUiThread();
            }
        }

        @Override
        public void onEnabledChanged(boolean hasFbFriends) {
            // When the flag is true, Facebook signup either goes on at once or waits for the
            // birthday page. When it is false, the app goes to home or welcome and the activity
            // stack is cleared.
            if (hasFbFriends) {
                if (MusicalHelper.isAgeGateDisabled() && facebookPresenter != null) {
                    facebookPresenter.submitSignup();
                } else {
                    lastErrorCode = -2;
                    AppNavigator.openBirthdayFillForResult(LoginActivity.this, -2, 1011);
                }
            } else {
                hideLoadingOnUiThread();
                AppNavigator.openHomeOrWelcome(currentActivity);
                MusicallyApplication.getInstance().clearActivityStack();
            }
        }

        @Override
        public void onReset() {
            // Hides the loading view and then loads the user list through loginWithGraph.
            hideLoadingOnUiThread();
            loginWithGraph();
        }
    };

    @Override
    public void onLoginStart() {
        // Shows the loading view, which the success and error callbacks later hide.
        if (mLoadingView !=null)
            mLoadingView.showLoading();
    }

    @Override
    public void onLoginError(int errorCode) {
        // The code is stored before the finishing check, so onActivityResult can still resume with
        // it. With the age gate off, codes other than -3 and -8 go to contact follow and clear the
        // stack, -3 resumes Twitter signup and -8 resumes Instagram. With the age gate on, the
        // birthday page opens with the code as its type and request 1011.
        lastErrorCode = errorCode;
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
            if (MusicalHelper.isAgeGateDisabled()) {
                if (!isFatalErrorCode(errorCode)) {
                    AppNavigator.openFollowContacts(currentActivity, errorCode);
                    MusicallyApplication.getInstance().clearActivityStack();
                } else if (errorCode == -3 && twitterPresenter != null) {
                    twitterPresenter.submitSignup();
                } else if (errorCode == -8 && instagramPresenter != null) {
                    instagramPresenter.completeSocialLogin();
                }
            } else {
                AppNavigator.openBirthdayFillForResult(LoginActivity.this, errorCode, 1011);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
            // Goes to home or welcome and clears the activity stack, so back does not return to
            // onboarding.
            AppNavigator.openHomeOrWelcome(currentActivity);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginError(String errorMessage) {
        // Non-blank messages are shown as a toast; the loading view is hidden unless
        // isFinishedOnPause() reports true.
        if (!StringUtils2.isBlank(errorMessage)) {
            NetworkToastHelper.showToast(currentActivity, errorMessage);
        }
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the current time each time window focus changes, on both gain and loss.
        SysResponseTracker.reportSysResponse("LAUNCH_ONBOARDING", (new Date()).getTime());
    }

    @Override
    public void finish() {
        // Hides the keyboard of the focused view, if there is one, before the activity closes.
        View v = getWindow().getCurrentFocus();
        if (v != null) {
            hideKeyboard(v.getWindowToken());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the third-party presenter created in onCreate; the other presenters are left as
        // they are.
        if (thirdPartyLoginPresenter != null) {
            thirdPartyLoginPresenter.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private boolean isFatalErrorCode(int errorCode) {
        // True only for -3 and -8, the two codes that onLoginError resumes on this screen instead
        // of sending to contact follow.
        return errorCode == -3 || errorCode == -8;
    }
}
