/*
 * Signs a user in with Twitter and exchanges the resulting session for an app login. startLogin
 * records analytics and hands loginCallback to the injected auth client. On success the callback
 * signs the user id, token and screen name natively and posts them with login2. The login result
 * chooses the next screen and reports a boolean through the ResultCallback before the activity
 * finishes, while failures are reported as strings through onStringReceived.
 */
package com.talnenia.musically.flow;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.callback.LoginCallback;
import com.talnenia.musically.callback.ResultCallback;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.analytics.trackers.AnalyticsTracker;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.common.preference.UserPreferences;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.muscenter.cache.MusicalApi;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityNavigator;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class TwitterLoginHelper {

    private BaseFragmentActivity activity;
    private com.twitter.sdk.android.core.identity.i twitterAuthClient;
    private ResultCallback listener;

    public TwitterLoginHelper(BaseFragmentActivity activity, com.twitter.sdk.android.core.identity.i twitterAuthClient, ResultCallback listener) {
        this.activity = activity;
        this.twitterAuthClient = twitterAuthClient;
        this.listener = listener;
    }

    public void startLogin() {
        AnalyticsTracker.getInstance().trackLoginStart(activity);
        new SUserEvent("USER_CLICK", "TWITTER_SIGNUP", SPage.PAGE_ONBOARDING_LOGIN_IN.getValue()).send();
        twitterAuthClient.a(activity, loginCallback);
    }

    /**
     * Created as a field initializer, so it exists before startLogin can run; it reads activity
     * and listener only when a result arrives.
     */
    private com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.n> loginCallback = new com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.n>() {

        @Override
        public void a(com.twitter.sdk.android.core.h<com.twitter.sdk.android.core.n> result) {
            com.twitter.sdk.android.core.n session = result.a;
            String user = session.b();
            TwitterAuthToken token = session.d();
            // Two token fields are joined with one space; the same string is both signed and sent
            // as socialToken.
            String authToken = token.b + " " + token.c;
            String userId = Long.toString(session.a());
            // The signature covers the user id, the joined token and the screen name, and must
            // match the values placed in the body.
            String signature = MusicallyNative.getInstance().socialSigning(ContextUtils.app(), userId, authToken, user);

            // The array lists key, value pairs: social, socialId, socialToken, socialScreenname
            // and sign.
            Map bodyMap = ContextUtils.toMap(new String[]{"social", "twitter", "socialId", userId, "socialToken", authToken, "socialScreenname", user, "sign", signature});
            MusicalApi.login2(bodyMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginCallback() {
                        @Override
                        public void onLoggedIn(User user) {
                            // The base LoginCallback handling runs first, before analytics,
                            // navigation and finishing.
                            super.onLoggedIn(user);
                            AnalyticsTracker.getInstance().trackLoginEnd(activity);
                            // When isRegistered() is true, the flow records a sign-up, sets the
                            // upload count to 1, reports true and opens the profile photo screen;
                            // otherwise it records a log-in, reports false and opens the splash
                            // screen.
                            if (user.isRegistered()) {
                                UserPreferences.getInstance().setUploadContactsCount(1L);
                                AppsFlyerTracker.getInstance().onSignUp(ContextUtils.app(), "twitter");
                                listener.onBooleanReceived(true);
                                ActivityNavigator.openProfilePhoto(activity, -3);
                            } else {
                                AppsFlyerTracker.getInstance().onLogIn(ContextUtils.app());
                                listener.onBooleanReceived(false);
                                ActivityNavigator.openSplash(activity);
                            }
                            // The activity finishes in both branches, after navigation has been
                            // started.
                            activity.finish();
                        }

                        @Override
                        public void onLoginError(MusResponse response) {
                            super.onLoginError(response);
                            // The server's error message is passed on as is.
                            listener.onStringReceived(response.getErrorMsg());
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);
                            // Network or parsing errors get a generic localized message instead of
                            // a server message.
                            listener.onStringReceived(activity.getString(R.string.login_failed));
                        }
                    });
            // Sent right after subscribing, before the app login completes, so it marks only the
            // Twitter step.
            new SSystemEvent("SYS_RESPONSE", "TWITTER_SIGNUP_SUCCESS").send();
        }

        @Override
        public void a(TwitterException exception) {
            // Twitter failures report an empty string, unlike app-login failures, which carry a
            // message.
            listener.onStringReceived("");
        }
    };

}
