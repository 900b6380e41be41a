/*
 * Drives the onboarding login screen: it loops a bundled background video, makes the terms and
 * privacy phrases tappable, and routes five buttons to sign-in, phone, email, social or Instagram
 * sign-up. Sign-up handlers report back through onLoginStart, onLoginError, onLoginSuccess and
 * loginCallback, which choose between a birthday (age-gate) screen, a contacts or friends screen,
 * and home. The last integer error code is kept in pendingErrorCode so that, when the birthday
 * screen returns with request code 1011, onActivityResult resumes the matching handler. Phone
 * sign-up first asks the server which SMS provider to use.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import app.media.RetrofitApiClient;
import app.media.AppEventBus;
import app.media.CollectionUtils;
import app.media.CountryHelper;
import app.media.DevEnvBadge;
import app.media.DiscoverNavigator;
import app.media.LoginActionListener;
import app.media.MusicalHelper;
import app.media.NavigateManager;
import app.media.NetworkToastHelper;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.PhoneVerification;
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

/**
 * Receives its own button clicks and, as LoginActionListener, the outcome callbacks of the
 * Twitter, Facebook and Instagram sign-up handlers.
 */
public class LikeChinaLoginActivity
        extends BaseFragmentActivity
        implements View.OnClickListener, LoginActionListener {
    @BindView(R.id.username_login_view)
    View mLoginInBtn;

    @BindView(R.id.videoview)
    BaseFillParentTextureView mVideoview;

    @BindView(R.id.term_of_use_privacy_policy)
    TextView mTermOfUsePrivacyPolicy;
    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.login_phone)
    View loginPhoneView;
    @BindView(R.id.login_facebook)
    ImageView loginFacebookView;
    @BindView(R.id.login_instagram)
    View loginInstagramView;
    @BindView(R.id.login_email)
    View loginEmailView;
    /**
     * Created lazily by startFacebookLogin, so it stays null until the Facebook button is tapped;
     * loginCallback and onActivityResult check for that.
     */
    private SocialSignupHandler facebookPresenter;
    /**
     * Replaced on each startAccountKitLogin call; onActivityResult validates a returned token only
     * once it has been set.
     */
    private PhoneVerification accountKitPresenter;
    private InstagramPresenter instagramPresenter;
    private TwitterSignupHandler twitterPresenter;
    private CallbackManager callbackManager;
    private UserListLoader friendsPresenter;
    /**
     * Holds the last code passed to onLoginError, starting at -2. The 1011 result handler reads it
     * to pick which handler resumes: -2 Facebook, -3 Twitter, -8 Instagram.
     */
    private int pendingErrorCode = -2;
    /**
     * Passed only to the Facebook sign-up handler created in startFacebookLogin.
     */
    private ViewStateListener loginCallback = new ViewStateListener() {
        @Override
        public void onTitle(String stringRes) {
            // A blank message shows no toast, but the loading view is still hidden unless the
            // screen is finishing.
            if (!StringUtils2.isBlank(stringRes)) NetworkToastHelper.showToast(LikeChinaLoginActivity.this, stringRes);
            if (!isFinishedOnPause()) {
                LikeChinaLoginActivity.this.hideLoadingOnUiThread();
            }
        }

        @Override
        public void onEnabledChanged(boolean enable) {
            if (enable) {
                // The birthday screen opens with -2 and request 1011 unless the age gate is
                // disabled and a Facebook handler exists. The later resume of
                // facebookPresenter.submitSignup in onActivityResult relies on pendingErrorCode
                // still holding -2 at that point.
                if (!MusicalHelper.isAgeGateDisabled() || LikeChinaLoginActivity.this.facebookPresenter == null) {
                    AppNavigator.openBirthdayFillForResult(LikeChinaLoginActivity.this, -2, 1011);
                } else {
                    LikeChinaLoginActivity.this.facebookPresenter.submitSignup();
                }
            } else {
                  // A false value counts as a completed login: go home and clear the activity
                  // stack so back does not return here.
                  LikeChinaLoginActivity.this.hideLoadingOnUiThread();
                  AppNavigator.openHomeOrWelcome(LikeChinaLoginActivity.this.currentActivity);
                  MusicallyApplication.getInstance().clearActivityStack();
            }
        }

        @Override
        public void onReset() {
            // The loading view is hidden before the friends list is fetched, and friendsCallback
            // then picks the next screen.
            LikeChinaLoginActivity.this.hideLoadingOnUiThread();

            LikeChinaLoginActivity.this.startFriendsLogin();
        }
    };
    /**
     * Used by the PhoneVerification object built in startAccountKitLogin; its onSuccess and
     * onStart post their view work to the UI thread.
     */
    private PhoneVerification.VerificationCallback accountKitCallback = new PhoneVerification.VerificationCallback() {
        @Override
        public void onSuccess(final String bindToken) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.hide();
                    }
                    // The bind token from phone verification goes to the create-account screen
                    // with the same 4 that the phone button passes to navigateToSignup.
                    AppNavigator.openCreateAccount(LikeChinaLoginActivity.this, 4, bindToken);
                }
            });

        }

        @Override
        public void onStart() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.show();
                    }
                }
            });
        }

        @Override
        public void onVerificationError(String error) {

            LikeChinaLoginActivity.this.hideLoadingOnUiThread();

            if (StringUtils2.isNotBlank(error)) {
                NetworkToastHelper.showToast(LikeChinaLoginActivity.this.currentActivity, error);
            }
        }

        // Server-side failures take a separate route from onVerificationError: showResponseError
        // gets the whole response instead of a plain message.
        @Override
            public void onResponseFailure(MusResponse response) {
                LikeChinaLoginActivity.this.hideLoadingOnUiThread();
                LikeChinaLoginActivity.this.showResponseError(response);
            }
        };
        /**
         * Used only by startFriendsLogin. Both outcomes leave this screen, but only while
         * isFinishedOnPause is false.
         */
        private UserListLoader.PageListener friendsCallback = new UserListLoader.PageListener() {
            @Override
            public void onFailure() {

                if (!LikeChinaLoginActivity.this.isFinishedOnPause()) {
                    LikeChinaLoginActivity.this.hideLoadingOnUiThread();
                    AppNavigator.openFollowContacts(LikeChinaLoginActivity.this.currentActivity, -2);
                    LikeChinaLoginActivity.this.currentActivity.finish();
                }

            }

            @Override
            public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> users) {

                if (!LikeChinaLoginActivity.this.isFinishedOnPause()) {
                    LikeChinaLoginActivity.this.hideLoadingOnUiThread();

                    // An empty user list leads to the contacts screen, and a non-empty one to the
                    // Facebook users screen; in both cases this activity finishes.
                    if (CollectionUtils.isEmpty(users)) {
                        AppNavigator.openFollowContacts(LikeChinaLoginActivity.this.currentActivity, -2);
                    } else {
                        AppNavigator.openShowFacebookUsers(LikeChinaLoginActivity.this.currentActivity, -2);
                    }

                    LikeChinaLoginActivity.this.finish();
                }

            }
        };

        @Override
        public void onResume() {
            // Restarts the background video that onPause paused.
            super.onResume();
            if (this.mVideoview != null) {
                this.mVideoview.start();
            }
        }

        @Override
        public void onClick(View v) {
           // Each sign-up button starts an OnboardingSession with its method label before
           // launching the flow; the sign-in button only logs a click event.
           switch (v.getId()) {
            case R.id.username_login_view:
                OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "LOG_IN")).send();
                AppNavigator.openSignIn(this);
                break;
            case R.id.login_phone:
                OnboardingSession.getInstance().start("PHONE", getState());
                OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "PHONE_SIGNUP")).send();

                // With the age gate disabled, the birthday screen is skipped and SMS verification
                // starts at once; otherwise the birthday screen opens with code 4.
                if (MusicalHelper.isAgeGateDisabled()) {
                    startSmsVerification();
                } else {
                    navigateToSignup(4);
                }
                break;
            case R.id.login_facebook:
                // In the default region this button runs the Twitter flow instead of Facebook,
                // matching the icon that initTerms sets.
                if(CountryHelper.isDefaultRegion()){
                    OnboardingSession.getInstance().start("TWITTER", getState());
                    startTwitterLogin();
                }else {
                    OnboardingSession.getInstance().start("FACEBOOK", getState());
                    startFacebookLogin();
                }
                break;
            case R.id.login_instagram:
                OnboardingSession.getInstance().start("INSTAGRAM", getState());
                startInstagramLogin();
                break;
            case R.id.login_email:
                OnboardingSession.getInstance().start("EMAIL", getState());
                OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "EMAIL_SIGNUP")).send();

                if (MusicalHelper.isAgeGateDisabled()) {
                    AppNavigator.openEmailRegister(this);
                } else {
                    navigateToSignup(2);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_ONBOARDING_LOGIN_IN);
        setContentView(R.layout.activity_likechina_login);
        // Binding must come before the following calls, since the video, terms and listener setup
        // all use the bound fields.
        ButterKnife.bind(this);
        this.hideLoading();
        this.initTerms();
        loginPhoneView.setOnClickListener(this);
        loginFacebookView.setOnClickListener(this);
        loginInstagramView.setOnClickListener(this);
        loginEmailView.setOnClickListener(this);
        mLoginInBtn.setOnClickListener(this);
        // Unlike the other handlers, the Instagram one is created here, so onActivityResult always
        // has it to forward results to.
        instagramPresenter = new InstagramPresenter(this);
        instagramPresenter.setCallback(this);

        DevEnvBadge.showEnvBadge(this);
    }

    /**
     * Plays the looping background video.
     */
    private void hideLoading() {
        // Builds an android.resource URI for the raw video resource inside this app's own package.
        String strImgPath = "android.resource://" + getApplicationContext().getPackageName()+ "/";
        Uri parse = Uri.parse(strImgPath + R.raw.video_guide_1);
        this.mVideoview.setVideoURI(parse);
        this.mVideoview.start();
        // The video is started at once, and onPrepared starts it again with looping on, so
        // playback repeats after it ends.
        this.mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    private void initTerms() {
        // The shared social button shows the Twitter icon in the default region and the Facebook
        // icon elsewhere, in step with onClick.
        if(CountryHelper.isDefaultRegion()){
            loginFacebookView.setImageResource(R.drawable.ic_twitter);
        }else {
            loginFacebookView.setImageResource(R.drawable.ic_facebook);
        }

        TextClickable textClickable = new TextClickable();
        StringBuilder regex = new StringBuilder();
        // The two localized phrases are joined with '|' without quoting, so each one is read as
        // regex syntax and either can match.
        regex.append(getString(R.string.terms_of_use))
                .append('|')
                .append(getString(R.string.private_policy_capitalize));
        textClickable.addPattern(Pattern.compile(regex.toString()), 0);
        textClickable.attachTo(this.mTermOfUsePrivacyPolicy);

        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View v, String text, int position) {

                // The matched text is compared against the same localized strings to choose which
                // page to open; any other text does nothing.
                if (text.equals(getString(R.string.terms_of_use))) {
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.app.example/term.html", text);
                } else if (text.equals(getString(R.string.private_policy_capitalize))) {
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.app.example/privacy.html", text);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Tappable phrases are drawn as bold white text.
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.white));

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mVideoview!=null) {
            mVideoview.pause();
        }
    }

    /**
     * Needs a loaded navigation route for the SMS provider endpoint; when it is invalid, the call
     * waits via listenForSmsProvider and this method runs again later.
     */
    @SuppressWarnings("unchecked")
    private void startSmsVerification() {
        BaseNavigateResult navigateResult = NavigateManager.smsProviderNavigate();
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            this.listenForSmsProvider();
        } else {
            if (mLoadingView != null) {
                mLoadingView.show();
            }
            // The endpoint is built from the route's base URL and path, and results are observed
            // on the main thread so the views can be touched directly.
            RetrofitApiClient.getInstance()
                    .create(APIService.class, navigateResult.getBaseUrl())
                    .getSmsVerificationProviderHighVersion(navigateResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((MusResponse) o);
                        }

                        public void handleResponse(MusResponse<String> response) {
                            if (mLoadingView != null) {
                                mLoadingView.hide();
                            }
                            // The answer is logged, then "facebook" starts account-kit
                            // verification and "self" opens SendVerificationCodeActivity; any
                            // other value only hides the loader and logs.
                            String provider = response.getResult();
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                    .putData("success", Boolean.valueOf(true)).putData("provider", provider).send();

                            if (provider.equals("facebook")) {
                                startAccountKitLogin();
                            } else if (provider.equals("self")) {
                                BaseNavigateResult bindTokenResult = NavigateManager.bindTokenNavigate();
                                BaseNavigateResult bindByPhoneResult = NavigateManager.bindByPhoneNavigate();
                                BaseNavigateResult validateByPhoneResult = DiscoverNavigator.getBindByPhoneResult();
                                BaseNavigateResult sendCodeResult = NavigateManager.sendSmsNavigate();
                                BaseNavigateResult verifyCodeResult = NavigateManager.verifySmsNavigate();
                                // The code screen gets five navigation routes (bind token, bind by
                                // phone, validate by phone, send code, verify code), each read
                                // when this answer arrives.
                                Intent intent = new Intent(LikeChinaLoginActivity.this, SendVerificationCodeActivity.class);
                                intent.putExtra("digits_verify_from", "digits_verify_from_register");
                                intent.putExtra("gen_bind_token_navigate_result", bindTokenResult);
                                intent.putExtra("sign_up_bind_phone_navigate_result", bindByPhoneResult);
                                intent.putExtra("validate_by_phone_navigate_result", validateByPhoneResult);
                                intent.putExtra("send_code_navigate_result", sendCodeResult);
                                intent.putExtra("verify_code_navigate_result", verifyCodeResult);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure is logged with the current pendingErrorCode as error_code,
                            // then the loader is hidden and the exception message shown.
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SMS_PROVIDER_RESPONSE"))
                                    .putData("success", Boolean.valueOf(false)).putData("error_code", pendingErrorCode).send();
                            if (mLoadingView != null) {
                                mLoadingView.hide();
                            }

                            NetworkToastHelper.showToast(LikeChinaLoginActivity.this, e.getMessage());
                        }
                    });
        }

    }

    /**
     * Each call registers one subscription through addSubscription, which ends at the first
     * matching event. That event calls startSmsVerification, which subscribes again if navigation
     * is still invalid.
     */
    private void listenForSmsProvider() {
        this.addSubscription(AppEventBus.getInstance().toObservable(NavigateLoadedEvent.class)
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleEvent((NavigateLoadedEvent) o);
                    }

                    public void handleEvent(NavigateLoadedEvent monitorEvent) {
                        // Events for other keys are ignored. Unsubscribing before retrying ensures
                        // this subscription cannot trigger startSmsVerification a second time.
                        if ("monitor_key_sms_verification_provider".equals(monitorEvent.value)) {
                            unsubscribe();
                            startSmsVerification();
                        }
                    }
                }));
    }

    private void startFacebookLogin() {
        // The callback manager and Facebook handler are built once and reused on later taps;
        // onActivityResult forwards results to the same callback manager.
        if (this.callbackManager == null) {
            this.callbackManager = CallbackManager.Factory.create();
        }
        if (this.facebookPresenter == null) {
            this.facebookPresenter = new SocialSignupHandler(this.currentActivity, this.callbackManager,
                    this.loginCallback, true);
            this.facebookPresenter.setListener(this);
        }
        this.facebookPresenter.loginWithFacebook();
    }

    private void startInstagramLogin() {
        instagramPresenter.authorizeForSignup();
    }

    private void startTwitterLogin() {
        // The loader shows before the handler is created, and the handler is built once with this
        // activity as both context and listener.
        mLoadingView.show();
        if (twitterPresenter == null) {
            twitterPresenter = new TwitterSignupHandler(this, this);
        }
        twitterPresenter.startSignup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every handler that exists gets each result first and is left to ignore request codes
        // that are not its own; this activity then handles the phone and age-gate codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterPresenter != null) {
            twitterPresenter.onActivityResult(requestCode, resultCode, data);
        }
        if(instagramPresenter!=null){
            instagramPresenter.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == PhoneVerification.REQUEST_CODE) {
            hideLoadingOnUiThread();
            if(data != null) {
                // The phone verification result arrives as a parcelable extra; an error only shows
                // a toast, while a token is validated and the outcome flows to accountKitCallback.
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                if (loginResult.getError() != null) {
                    NetworkToastHelper.showToast(this, loginResult.getError().getErrorType().getMessage());
                } else if (loginResult.getAccessToken() != null) {
                    if (accountKitPresenter != null) {
                        if (mLoadingView != null) {
                            mLoadingView.show();
                        }
                        accountKitPresenter.validateSignUpCode(loginResult.getAccessToken().getToken());
                    }
                }
            }
        } else {
            //age gate finished
            if (requestCode == 1011 && resultCode == RESULT_OK) {
                // The returned birthday screen resumes whichever handler matches pendingErrorCode;
                // for example, an onLoginError(-3) with the age gate on opens 1011, and RESULT_OK
                // then calls twitterPresenter.submitSignup. Any other result code does nothing.
                if (pendingErrorCode == -2 && this.facebookPresenter != null) {
                    this.facebookPresenter.submitSignup();
                } else if (pendingErrorCode == -3 && this.twitterPresenter != null) {
                    twitterPresenter.submitSignup();
                } else if(pendingErrorCode == -8 && this.instagramPresenter != null){
                    instagramPresenter.completeSocialLogin();
                }
            }
        }

    }

    private void startAccountKitLogin() {
        // A fresh verifier replaces any earlier one, so onActivityResult validates with the latest
        // instance.
        accountKitPresenter = new PhoneVerification(currentActivity, accountKitCallback);
        accountKitPresenter.requestBindToken();
    }


    private void navigateToSignup(int errorCode) {
        // Opens the birthday screen without waiting for a result, passing through the code the
        // caller chose: 4 for phone, 2 for email.
        AppNavigator.openBirthdayFill(this, errorCode);
    }

    private void hideLoadingOnUiThread() {
        // Posted to the UI thread because handler and verifier callbacks may arrive on other
        // threads; the null check covers fields cleared by unbind.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
            }
        });
    }

    private void startFriendsLogin() {
        if (friendsPresenter == null) {
            // The loader is built once with friendsCallback; fetchUsers is called with null each
            // time.
            friendsPresenter = new UserListLoader(friendsCallback);
        }
        friendsPresenter.fetchUsers(null);
    }

    @Override
    public void onLoginStart() {
        if (mLoadingView == null) return;
        mLoadingView.show();
    }

    @Override
    public void onLoginError(int errorCode) {
        // The code is stored before the finishing check, so the 1011 result handler can still read
        // it.
        pendingErrorCode = errorCode;
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
            // With the age gate disabled, a code other than -3 or -8 goes straight to contacts and
            // clears the stack, while -3 and -8 resume Twitter or Instagram directly. With the
            // gate on, every code goes to the birthday screen for request 1011.
            if (MusicalHelper.isAgeGateDisabled()) {
                if (!isThirdPartyError(errorCode)) {
                    AppNavigator.openFollowContacts(currentActivity, errorCode);
                    MusicallyApplication.getInstance().clearActivityStack();
                } else if (errorCode == -3 && twitterPresenter != null) {
                    twitterPresenter.submitSignup();
                } else if(errorCode ==  -8 && instagramPresenter != null){
                    instagramPresenter.completeSocialLogin();
                }
            } else {
                AppNavigator.openBirthdayFillForResult(this,errorCode ,1011);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // Navigates home and clears the activity stack only if this screen is not finishing.
        if (!isFinishedOnPause()) {
            this.hideLoadingOnUiThread();
            AppNavigator.openHomeOrWelcome(this.currentActivity);
            MusicallyApplication.getInstance().clearActivityStack();
        }

    }

    @Override
    public void onLoginError(String error) {
        // A blank message shows no toast, but the loading view is still hidden unless the screen
        // is finishing.
        if (!StringUtils2.isBlank(error)) {
            NetworkToastHelper.showToast(this.currentActivity, error);
        }
        if (!isFinishedOnPause()) {
            hideLoadingOnUiThread();
        }
    }

    private boolean isThirdPartyError(int errorCode) {
        // True only for -3 and -8, the codes this class pairs with the Twitter and Instagram
        // handlers.
        return errorCode == -3 || errorCode == -8;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports on each focus change, whether focus is gained or lost, using the current time in
        // milliseconds.
        SysResponseTracker.reportSysResponse("LAUNCH_ONBOARDING", new Date().getTime());
    }
}
