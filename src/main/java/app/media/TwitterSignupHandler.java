/*
 * Runs Twitter signup for the given activity. startSignup logs the start and hands the activity
 * and twitterCallback to twitterAuthClient, and the host activity must forward its results through
 * onActivityResult. On success, twitterCallback builds signupParams from the session and calls
 * thirdPartyLoginOrRegister. A true result calls submitSignup, which logs in with the same
 * parameters and routes the user on. Errors are passed to loginCallback.
 */
package app.media;

import android.content.Intent;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.LoginDummySubscriber;

import java.util.Map;

import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.h;
import com.twitter.sdk.android.core.identity.i;
import com.twitter.sdk.android.core.n;
import rx.android.schedulers.AndroidSchedulers;

public class TwitterSignupHandler
{
  private i twitterAuthClient;
  private BaseFragmentActivity activity;
  /**
   * Null until the success path of twitterCallback fills it; submitSignup does nothing while it is
   * null.
   */
  private Map<String, String> signupParams = null;
  private LoginActionListener loginCallback;

  public TwitterSignupHandler(BaseFragmentActivity activity, LoginActionListener callback) {
    this.activity = activity;
    twitterAuthClient = new i();
    loginCallback = callback;
  }

  public void startSignup()
  {
    UmengEventTracker.getInstance().trackSignupStart(activity);
    OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "ACCOUNT_SIGNUP"))
        .send();
    // The flow continues in twitterCallback.
    this.twitterAuthClient.a(this.activity, twitterCallback);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (this.twitterAuthClient != null)
    {
      this.twitterAuthClient.a(requestCode, resultCode, data);
    }
  }

  public void submitSignup()
  {
    if (signupParams == null)
    {
      return;
    }
    // Results are observed on the main thread, where the handlers open screens and report errors.
    DiscoverApi.thirdPartyLogin(signupParams).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LoginDummySubscriber(activity)
        {
          @Override
          public void onLoginSuccess(User user)
          {
            super.onLoginSuccess(user);
            UmengEventTracker.getInstance().trackSignupComplete(activity);
            // is_login is the inverse of isRegistered.
            OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
                .putData("user_id", user.getUserId()).putData("success", true)
                .putData("is_login", !user.isRegistered())
                .send();

            // Registered users get the second-launch flag and the profile photo screen, and other
            // users go to home or welcome. In both cases the activity stack is cleared afterwards.
            if (user.isRegistered())
            {
              AppPrefs.getInstance().setUserSecondLaunch(1L);
              AppNavigator.openProfilePhoto(activity, -3);
            }
            else
            {
              AppNavigator.openHomeOrWelcome(activity);
            }
            MusicallyApplication.getInstance().clearActivityStack();
          }

          @Override public void onError(Throwable throwable)
          {
            super.onError(throwable);
            // The failure event carries lastErrorCode from the subscriber, and the listener gets
            // the message built for the throwable.
            OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
                .putData("success", false).putData("error_code", lastErrorCode).send();
            loginCallback.onLoginError(getErrorMessage(activity, throwable));
          }
        });
  }

  private c<n> twitterCallback = new c<n>()
  {
    @Override
    public void a(h<n> sessionTwitterResult)
    {
      n session = sessionTwitterResult.a;
      String userName = session.b();
      TwitterAuthToken authToken = session.d();
      // The token sent is two auth token fields joined by a space, and sign is computed natively
      // from the id, token and user name.
      String token = authToken.b + " " + authToken.c;
      String userID = Long.toString(session.a());
      String sign = MusicallyNative.getInstance()
          .socialSigning(AppGlobals.getContext(), userID, token, userName);
      OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
              .putData("success", true)
              .send();
      // The key/value array becomes signupParams, which submitSignup reuses for the login call.
      signupParams = AppGlobals.toStringMap(new String[]{"social", "twitter", "socialId", userID,
          "socialToken", token, "socialScreenname", userName, "sign", sign});

      DiscoverApi.thirdPartyLoginOrRegister(signupParams).observeOn(
          AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(activity)
      {
        @Override public void onNext(Object o)
        {
          handleSignup((MusResponse) o);
        }

        public void handleSignup(MusResponse<Boolean> response)
        {
          // A true result goes on to submitSignup; false reports error -3 to the listener.
          if (response.getResult())
          {
            submitSignup();
          }
          else
          {
            loginCallback.onLoginError(-3);
          }
        }
      });
    }

    @Override
    public void a(TwitterException e)
    {
      // The listener gets an empty message, and the failure event uses error code "0".
      loginCallback.onLoginError("");
      OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE", "SIGNUP_VALIDATION_RESPONSE"))
              .putData("success", false)
              .putData("error_code", "0")
              .send();
    }
  };
}
