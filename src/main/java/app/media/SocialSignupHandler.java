/*
 * Signs a user in or up with Facebook and reports each step to a ViewStateListener.
 * loginWithFacebook requests read permissions; when started from signup, a successful login loads
 * the profile, then fetchFacebookProfile asks the Graph API for the business ids and builds an
 * encoded mapping. submitSocialSignup signs the credentials natively, stores them in socialParams
 * and asks the server to log in or register; a true answer leads to submitSignup, which logs in
 * with the same socialParams. Failures are shown through onTitle and tracked as SYS_RESPONSE
 * events.
 */
package app.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talnenia.monitor.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.LoginDummySubscriber;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;

public class SocialSignupHandler {
    /**
     * Set by submitSocialSignup and read by submitSignup, which does nothing until it is set.
     */
    private HashMap<String, String> socialParams = null;
    private BaseFragmentActivity activity;
    /**
     * When false, a Facebook login only disables the view, and no profile fetch or server signup
     * follows.
     */
    private boolean fromSignup;

    private ViewStateListener signupView;
    private CallbackManager callbackManager;
    private LoginActionListener listener;

    public SocialSignupHandler(BaseFragmentActivity activity, CallbackManager callbackManager, ViewStateListener signupView,
                               boolean fromSignup) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        this.signupView = signupView;
        this.fromSignup = fromSignup;
    }

    /**************
     * Facebook start
     ****************/

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    public void loginWithFacebook() {
        UmengEventTracker.getInstance().onFacebookLoginStart(activity);
        if (fromSignup) {
            OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "ACCOUNT_SIGNUP")).send();
        }

        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                if (fromSignup) {
                    // The profile result arrives in facebookCallback, which passes it on to
                    // fetchFacebookProfile.
                    FacebookHelper.requestProfile(null, facebookCallback);
                } else {
                    signupView.onEnabledChanged(false);
                }
            }

            @Override
            public void onCancel() {
                signupView.onTitle(AppGlobals.getContext().getString(R.string.cancel));
            }

            @Override
            public void onError(FacebookException e) {
                signupView.onTitle(e.toString());
            }
        };
        // The callback is registered before the login call, so the result delivered through
        // callbackManager reaches it.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Only read permissions are asked for: the public profile and the friends list.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    private FacebookHelper.GraphCallback facebookCallback = new FacebookHelper.GraphCallback() {
        @Override
        public void onSuccess(final GraphResponse profileResponse) {
            // No extra parameters are sent with the ids_for_business request.
            fetchFacebookProfile(null, profileResponse);
        }

        @Override
        public void onFailure(String text) {
            signupView.onTitle(text);
        }
    };

    /**
     * 获取Facebook的用户信息
     */
    private void fetchFacebookProfile(Bundle parameters, final GraphResponse profileResponse) {
        // Without a current token, nothing is requested and the view is not told.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            new GraphRequest(accessToken, "/v2.6/me/ids_for_business", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    try {
                        // A Graph error or a status other than 200 leaves this method without any
                        // event or message.
                        if (graphResponse.getError() == null && graphResponse.getConnection().getResponseCode() == 200) {
                            try {
                                // The display name comes from the earlier profile response, not
                                // from this one.
                                String formattedName = profileResponse.getJSONObject().getString("name");

                                JsonHelper jsonHelper = new JsonHelper();
                                Type type = new TypeToken<Map<String, Object>>() {
                                }.getType();
                                // The raw response is parsed into a map and wrapped under the key
                                // mapping before encoding.
                                Map<String, Object> mapping = jsonHelper.fromJson(graphResponse.getRawResponse(), type);

                                Map<String, Object> mappingMap = new HashMap<>();
                                mappingMap.put("mapping", mapping);
                                String appMapping = jsonHelper.toJson(mappingMap);

                                // NO_WRAP keeps the Base64 text on one line; getBytes uses the
                                // platform charset.
                                String encoded = Base64.encodeToString(appMapping.getBytes(), Base64.NO_WRAP);

                                // If the token is gone by now, the submit is skipped and control
                                // falls through to the failure event below.
                                AccessToken latestToken = AccessToken.getCurrentAccessToken();
                                if (latestToken != null) {
                                    submitSocialSignup("facebook", latestToken.getUserId(), latestToken.getToken(),
                                            formattedName, activity.getString(com.talnenia.lively.R.string.facebook), encoded);
                                    return;
                                }
                            } catch (JSONException e) {
                                // A missing name shows an empty title and then still falls through
                                // to the failure event.
                                signupView.onTitle("");
                                e.printStackTrace();
                            }
                            // Reached only when no submit happened; the graph error is null in
                            // this branch, so error_code is 0.
                            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
                                    .putData("success", false).putData("error_code", graphResponse.getError() != null ? graphResponse.getError().getErrorCode() : 0).send();
                        }
                    } catch (Exception e) {
                        // Any other exception, including one from reading the connection status,
                        // is tracked and its message shown.
                        e.printStackTrace();
                        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
                                .putData("success", false).putData("error_code", "0").send();
                        signupView.onTitle(e.getMessage());
                    }
                }
            }).executeAsync();
        }
    }

    /**
     * Facebook登录，拼装签名信息
     */
    private void submitSocialSignup(String social, String socialId, String socialToken, String screenname,
                                    String socialname, String appmapping) {
            // Sent before the checks below, whichever way they go.
            OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
                    .putData("success", true).send();
        // The failure text names the network through socialname, for example the Facebook string
        // resource.
        if (TextUtils.isEmpty(social) || TextUtils.isEmpty(socialId) || TextUtils.isEmpty(socialToken)) {
            String failText = activity.getString(com.talnenia.lively.R.string.fail_authorize_social, socialname);
            signupView.onTitle(failText);
            return;
        }
        // The signature covers the id, token and screen name, and is sent along as sign.
        String sign = MusicallyNative.getInstance().socialSigning(AppGlobals.getContext(), socialId, socialToken, screenname);

        socialParams = new HashMap<>();
        socialParams.put("social", social);
        socialParams.put("socialId", socialId);
        socialParams.put("socialToken", socialToken);
        socialParams.put("socialScreenname", screenname);
        socialParams.put("sign", sign);

        // The encoded mapping is sent only for facebook.
        if (social.equals("facebook")) {
            socialParams.put("appMapping", appmapping);
        }

        // The answer is handled on the main thread: true leads to the login, false re-enables the
        // view.
        DiscoverApi.thirdPartyLoginOrRegister(socialParams).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<MusResponse<Boolean>>(activity) {
            @Override
            public void onNext(MusResponse<Boolean> musResponse) {
                handleSignupResponse(musResponse);
            }

            public void handleSignupResponse(MusResponse<Boolean> musResponse) {
                if (musResponse.getResult()) {
                    submitSignup();
                } else {
                    signupView.onEnabledChanged(true);
                }
            }
        });
    }

    /**
     * 第三方登录
     */
    public void submitSignup() {
        // Without params from submitSocialSignup, this does nothing.
        if (socialParams != null) {
            DiscoverApi.thirdPartyLogin(socialParams).observeOn(AndroidSchedulers.mainThread()).subscribe(new LoginDummySubscriber(activity) {
                @Override
                public void onStart() {
                    // listener is optional; without one, the start is not reported.
                    if (listener != null) {
                        listener.onLoginStart();
                    }
                }

                @Override
                public void onLoginSuccess(User user) {
                    super.onLoginSuccess(user);
                    // 登录完成，埋点
                    UmengEventTracker.getInstance().onSocialLoginSuccess(activity);
                    OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE")).putData("user_id", user.getUserId())
                            .putData("success", true).putData("is_login", !user.isRegistered()).send();

                    // A registered user is marked for second launch and the view is reset;
                    // otherwise the view is disabled. The event's is_login records the reverse of
                    // isRegistered.
                    if (user.isRegistered()) {
                        AppPrefs.getInstance().setUserSecondLaunch(1L);
                        signupView.onReset();
                    } else {
                        signupView.onEnabledChanged(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // 登录失败，埋点
                    OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE")).putData("success", false)
                            .putData("error_code", this.lastErrorCode).send();
                    // The tracked error_code is the subscriber's last error code; the shown text
                    // comes from getErrorMessage.
                    signupView.onTitle(getErrorMessage(activity, e));
                }
            });
        }
    }

}
