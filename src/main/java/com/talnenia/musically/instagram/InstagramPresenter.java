/*
 * Runs Instagram authorization for two flows: linking Instagram to the signed-in user (request
 * 1001) and signing up or logging in with Instagram (request 1002). Both flows open the
 * authorization page in a web view, and onActivityResult sends the returned accessToken to the
 * matching handler. That handler fetches the profile through fetchInstagramUser and reads its
 * "data" object. Linking posts the profile to the bind endpoint and reports the username to
 * loginView. Signup signs the credentials, keeps them in signedParams and calls
 * completeSocialLogin once the server accepts them. Failures reach loginView.onText(null) or
 * callback.onLoginError.
 */
package com.talnenia.musically.instagram;

import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.LoginDummySubscriber;

import java.util.Map;

import app.media.RetrofitApiClient;
import app.media.AppGlobals;
import app.media.AppPrefs;
import app.media.DaoFactory;
import app.media.DiscoverApi;
import okhttp3.Request;
import okhttp3.Response;
import app.media.LoginActionListener;
import app.media.AppNavigator;
import okhttp3.OkHttpClient;
import app.media.OnboardingSession;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.TextCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InstagramPresenter {
    /**
     * Gets onClose when a link token arrives, then the bound username or null when linking fails.
     */
    private TextCallback loginView;
    /**
     * Listener for the signup flow; every use in that flow checks it for null first.
     */
    private LoginActionListener callback;

    private Context context;
    /**
     * A single client, reused by every profile fetch in fetchInstagramUser.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Written by submitSocialSignup and read by completeSocialLogin; while it is null,
     * completeSocialLogin does nothing.
     */
    private Map<String, String> signedParams = null;

    public InstagramPresenter(Context context) {
        this.context = context;
    }

    public void setCallback(LoginActionListener callback) {
        this.callback = callback;
    }

    public void setLoginView(TextCallback loginView) {
        this.loginView = loginView;
    }

    /**
     * Emits one string: the users/self response body, or "" when the request throws or returns a
     * non-success status. The blocking call runs on a new thread and the result arrives on the
     * main thread. Nothing is sent until someone subscribes.
     */
    public Observable<String> fetchInstagramUser(final String accessToken) {

        // The null item only starts the chain, so the map runs exactly once on the subscribeOn
        // thread.
        return Observable.just((null))
                .subscribeOn(Schedulers.newThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        String url = "https://api.instagram.com/v1/users/self/?access_token=" + accessToken;
                        Request request;
                        try {
                            request = new Request.Builder().url(url).build();
                            // execute blocks the current thread, which is why subscribeOn moves
                            // this work off the main thread.
                            Response response = httpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                return response.body().string();
                            }
                            // Callers treat a blank body as failure, so the "" returned below
                            // stands for both a failed status and an exception.
                            response.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Starts the link flow with request code 1001; the token comes back through onActivityResult.
     */
    public void authorizeForLogin() {
        String authorizeUrl = "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://www.app.example/instagram/authorize&response_type=token";
        AppNavigator.openWebViewForResult(context,
                authorizeUrl,
                MusicallyApplication.getInstance().getString(R.string.action_settings),
                "INS",
                1001);
    }

    /**
     * Expects a body such as {"data":{"username":"a"}}. Only a non-blank username reaches
     * bindAccount. A blank body, a missing data or username field, or a parse error ends in
     * loginView.onText(null).
     */
    private void handleLoginToken(final String accessToken) {
        fetchInstagramUser(accessToken).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                String body = (String) o;
                handleBody(body);
            }

            public void handleBody(String body) {
                super.onNext(body);
                if (StringUtils2.isNotBlank(body)) {
                    try {
                        JSONObject bodyjsonObject = new JSONObject(body);
                        // optString returns "" when the field is absent, so the blank check below
                        // also covers a missing "data".
                        String data = bodyjsonObject.optString("data");
                        if (StringUtils2.isNotBlank(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            String username = jsonObject.optString("username");
                            if (StringUtils2.isNotBlank(username)) {
                                bindAccount(username, data);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called without a null check, so loginView must be set before a link token is
                // handled.
                loginView.onText(null);
            }
        });
    }

    /**
     * Sends the username and the profile JSON text to the bind endpoint. When a response arrives,
     * loginView gets the username and the current user's Instagram id is set to it. On error
     * loginView gets null.
     */
    public void bindAccount(final String username, final String userData) throws JSONException {

        RetrofitApiClient.getInstance().create(APIService.class)
                .bindInstagramAccount(username, userData)
                .subscribe(new MusCommonSubscriber(context) {

                    @Override
                    public void onNext(Object o) {
                        MusResponse<Boolean> musResponse = (MusResponse<Boolean>) o;
                        handleBindResult(musResponse);
                    }

                    public void handleBindResult(MusResponse<Boolean> musResponse) {
                        super.onNext(musResponse);
                        if (loginView != null) {
                            loginView.onText(username);
                        }
                        DaoFactory.getResourceDao().getCurrentUser().setInstagramId(username);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loginView != null) {
                            loginView.onText(null);
                        }
                    }
                });
    }

    /**
     * Sends a signup-click event, then opens the same authorization page with request code 1002
     * and a different title.
     */
    public void authorizeForSignup() {
        if (callback == null) {
        }
        OnboardingSession.attachToEvent(MusicallyApplication.getInstance()
                .getPageStackTracker()
                .newUserEvent("USER_CLICK", "ACCOUNT_SIGNUP")).send();
        String authorizeUrl = "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://www.app.example/instagram/authorize&response_type=token";
        AppNavigator.openWebViewForResult(context,
                authorizeUrl,
                MusicallyApplication.getInstance().getString(R.string.instagram),
                "INS",
                1002);
    }

    /**
     * A blank body, which is what fetchInstagramUser emits on failure, is reported as a failed
     * login.
     */
    private void handleSignupToken(final String accessToken) {
        fetchInstagramUser(accessToken).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                String body = (String) o;
                handleBody(body);
            }

            public void handleBody(String body) {
                super.onNext(body);
                if (StringUtils2.isNotBlank(body)) {
                    parseAndValidateUser(accessToken, body);
                    return;
                }
                notifyLoginFailed();
            }
        });
    }

    /**
     * Reads username and id from "data". optLong returns 0 for a missing id, so
     * {"data":{"username":"a"}} gives userId "0" and still proceeds. Only a non-blank username
     * goes on to signup; a parse error or a blank username reports failure.
     */
    private void parseAndValidateUser(String accessToken, String body) {
        String userId = "";
        String username = "";
        try {
            JSONObject jsonObject = new JSONObject(body);
            String data = jsonObject.optString("data");
            if (StringUtils2.isNotBlank(data)) {
                JSONObject dataObject = new JSONObject(data);
                username = dataObject.optString("username");
                userId = String.valueOf(dataObject.optLong("id"));
            }
        } catch (Exception e) {
            notifyLoginFailed();
            return;
        }
        if (StringUtils2.isNotBlank(username)) {
            submitSocialSignup(accessToken, userId, username);
        } else {
            notifyLoginFailed();
        }
    }

    /**
     * Signs the id, token and username through the native call and keeps all five parameters in
     * signedParams so completeSocialLogin can reuse them. If the server's result is true, login
     * continues; if false, -8 goes to callback.onLoginError.
     */
    private void submitSocialSignup(String accessToken, String userId, String username) {
        String sign =  MusicallyNative.getInstance().socialSigning(AppGlobals.getContext(), userId, accessToken, username);
        // Keys and values alternate in this array.
        signedParams = AppGlobals.toStringMap(new String[]{
                "social", "instagram",
                "socialId", userId,
                "socialToken", accessToken,
                "socialScreenname", username,
                "sign", sign});

        DiscoverApi.thirdPartyLoginOrRegister(signedParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        final MusResponse<Boolean> musResponse = (MusResponse<Boolean>) o;
                        handleSignupResult(musResponse);
                    }

                    public void handleSignupResult(MusResponse<Boolean> musResponse) {
                        if (musResponse.getResult()) {
                            completeSocialLogin();
                        } else {
                            if (callback != null) {
                                callback.onLoginError(-8);
                            }
                        }
                    }
                });
    }

    /**
     * Reports the generic login-failed string through notifyFailure.
     */
    private void notifyLoginFailed() {
        notifyFailure(MusicallyApplication.getInstance().getString(R.string.login_failed));
    }

    /**
     * Sends a failed signup-response event with error_code 0, then passes the message to the
     * callback when one is set.
     */
    private void notifyFailure(String message) {
        OnboardingSession.attachToEvent(MusicallyApplication.getInstance()
                .getPageStackTracker()
                .newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
                .putData("error_code", 0)
                .putData("success", false).send();
        if (callback != null) {
            callback.onLoginError(message);
        }
    }

    /**
     * Removes the link on the server and, when a response arrives, sets the local user's Instagram
     * id to "". Errors go only to the base subscriber.
     */
    public void unbindAccount() {
        RetrofitApiClient.getInstance().create(APIService.class)
                .deleteInstagramAccount()
                .subscribe(new MusCommonSubscriber(context) {
                    @Override
                    public void onNext(Object o) {
                        MusResponse<Boolean> musResponse = (MusResponse<Boolean>) o;
                        handleUnbindResult(musResponse);
                    }

                    public void handleUnbindResult(MusResponse<Boolean> musResponse) {
                        super.onNext(musResponse);
                        DaoFactory.getResourceDao().getCurrentUser().setInstagramId("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Routes web view results by request code and ignores resultCode. A null Intent and any other
     * request code do nothing. For example, requestCode 1002 with accessToken "abc" and a callback
     * set calls onLoginStart, sends a success event and then calls handleSignupToken("abc").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 1002) {
                if (data != null) {
                    String accessToken = data.getStringExtra("accessToken");
                    // Signup needs both a non-blank token and a callback. If either is missing,
                    // only a failed validation event is sent.
                    if (StringUtils2.isNotBlank(accessToken) && callback != null) {
                        callback.onLoginStart();
                        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
                                .putData("success", true)
                                .send();
                        handleSignupToken(accessToken);
                    } else {
                        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
                                .putData("success", false)
                                .putData("error_code", 0)
                                .send();
                    }
                }

            } else if (requestCode == 1001) {
                String accessToken = data.getStringExtra("accessToken");
                // A blank token ends the link flow without telling loginView.
                if (StringUtils2.isNotBlank(accessToken)) {
                    if (loginView != null) {
                        loginView.onClose();
                    }
                    handleLoginToken(accessToken);
                }
            }
        }
    }

    /**
     * Logs in again with the parameters saved by submitSocialSignup. For a non-null user,
     * isRegistered true opens contacts and marks the second launch, while false opens home or
     * welcome. It then logs success with is_login set to the opposite of isRegistered and clears
     * the activity stack. A null user or an error reports failure.
     */
    public void completeSocialLogin() {
        if (signedParams != null) {
            DiscoverApi.thirdPartyLogin(signedParams)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new LoginDummySubscriber(context) {
                        @Override
                        public void onLoginSuccess(User user) {
                            super.onLoginSuccess(user);
                            if (user != null) {
                                if (user.isRegistered()) {
                                    AppPrefs.getInstance().setUserSecondLaunch(1L);
                                    AppNavigator.openFollowContacts(context,
                                            -8);

                                } else {
                                    AppNavigator.openHomeOrWelcome(context);
                                }
                                OnboardingSession.attachToEvent(MusicallyApplication.getInstance()
                                        .getPageStackTracker()
                                        .newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
                                        .putData("success", true)
                                        .putData("is_login", !user.isRegistered())
                                        .putData("user_id", user.getUserId()).send();
                                MusicallyApplication.getInstance().clearActivityStack();
                            } else {
                                notifyLoginFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The message shown to the callback comes from getErrorMessage for the
                            // thrown error.
                            notifyFailure(getErrorMessage(context, e));
                        }
                    }
            );
        }
    }
}
