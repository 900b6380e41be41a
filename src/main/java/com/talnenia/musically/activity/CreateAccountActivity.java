/*
 * Collects a nickname and password, checks them locally, and sends a registration request with the
 * email, token and sign-up type read from the launching intent. A valid click logs an event, shows
 * the loading view and calls doRegister, whose subscriber either completes sign-up through
 * onRegisterSuccess or, for a server error code 56002 carrying a RegisterResponse, runs a
 * verification wizard that feeds a fresh token back into doRegister. The fields nickname, password
 * and token are shared across these calls, so a retry resends the values from the last click. The
 * terms and privacy titles in the tip text open web views.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.RegisterResponse;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.media.AppPrefs;
import app.media.CurrentUserStore;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.EventLogger;
import app.media.KeyboardUtils;
import app.media.MainHandler;
import app.media.MusLogger;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.ShareChannels;
import app.media.SignUpVerifier;
import app.media.StringUtils3;
import app.media.UserMapper;

import rx.android.schedulers.AndroidSchedulers;

public class CreateAccountActivity extends BaseTitlebarFragmentActivity {
  @BindView(R.id.tip)
  TextView txTip;
  @BindView(R.id.tx_nickname)
  EditText etUserName;
  @BindView(R.id.tx_password)
  EditText etPassword;

  private String nickname;
  /**
   * Filled in readIntentExtras, like the four fields below it; a missing extra leaves the field at
   * null or 0.
   */
  private String email;
  private String password;
  private int signUpType;
  /**
   * Sent with each register call; handleServerException blanks it unless signUpType is 4, and the
   * wizard replaces it before a retry.
   */
  private String token;
  private String phoneNumber;
  private String countryCode;

  /**
   * Set by the last failing check in createAccountBtnClick and given focus when hasError is true.
   */
  private View focusView;
  private boolean hasError;
  private static final String TAG = CreateAccountActivity.class.getSimpleName();

  /**
   * Accepts 2 to 20 characters from the CJK range, word characters and dots, with the last
   * character not a dot: "a.b" matches, while "ab." and "a" do not.
   */
  private final static Pattern NICKNAME_PATTERN =
      Pattern.compile("^([\\u4e00-\\u9fa5\\w\\.]{1,19}[\\u4e00-\\u9fa5\\w])$");
  Pattern nicknamePattern = NICKNAME_PATTERN;
  private boolean submitting = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_create_account;
  }

  @Override
  protected void initComponents() {
    setPage(SPage.PAGE_CREATE_ACCOUNT);
    setTitleRes(R.string.create_account_cap);
    hideShadow();
    readIntentExtras();
    registerEditTexts(new EditText[]{etPassword, etUserName});
    mLoadingView.setNeedBlackBg(true);
    mLoadingView.setColor(Color.WHITE);
    // Returns true for every action, so each editor action is consumed; only the done action
    // submits the form.
    etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          createAccountBtnClick();
        }
        return true;
      }
    });
    // Hides the keyboard 500 ms later through the main handler rather than at once.
    MainHandler.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.hideKeyboard(etUserName);
      }
    }, 500L);
  }

  /**
   * Copies each extra only when its key is present; if SIGN_UP_TYPE is present but not an int,
   * signUpType becomes -1. The nickname field is made visible whether or not an intent exists.
   */
  private void readIntentExtras(){
    Intent intent = getIntent();
    if(null != intent){
      if(intent.hasExtra("EMAIL_ADDRESS")){
        email = intent.getStringExtra("EMAIL_ADDRESS");
      }
      if(intent.hasExtra("SIGN_UP_TYPE")){
        signUpType = intent.getIntExtra("SIGN_UP_TYPE", -1);
      }
      if (intent.hasExtra("TOKEN")) {
        token = intent.getStringExtra("TOKEN");
      }
      if (intent.hasExtra("register_phone_number")) {
        phoneNumber = intent.getStringExtra("register_phone_number");
      }
      if (intent.hasExtra("select_country_code")) {
        countryCode = intent.getStringExtra("select_country_code");
      }
    }
    etUserName.setVisibility(View.VISIBLE);
  }

  @Override public void afterCreate() {
    // Joins the two localized link titles into one alternation pattern, so each occurrence of
    // either title in the tip text becomes clickable.
    TextClickable textClickable = new TextClickable();
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(getString(R.string.terms_of_use))
        .append('|')
        .append(getString(R.string.private_policy_capitalize));
    textClickable.addPattern(Pattern.compile(stringBuilder.toString()), 0);
    textClickable.attachTo(txTip);
    textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
      // The clicked text is compared with the same string resources to choose which event to log
      // and which page to open; any other text does nothing.
      @Override public void onClick(View widget, String text, int clickableIndex) {
        if (text.equals(getString(R.string.terms_of_use))) {
          OnboardingSession.attachToEvent(
              MusicallyApplication.getInstance().getPageStackTracker()
                  .newUserEvent("USER_CLICK", (Object) "TERM_OF_USE"))
              .send();
          AppNavigator.openWebViewDefault(currentActivity, "https://www.shortvideo.example/term.html", text);
        } else if (text.equals(getString(R.string.private_policy_capitalize))) {
          OnboardingSession.attachToEvent(
              MusicallyApplication.getInstance().getPageStackTracker()
                  .newUserEvent("USER_CLICK", (Object) "PRIVACY_POLICY"))
              .send();
          AppNavigator.openWebViewDefault(currentActivity, "https://www.shortvideo.example/privacy.html", text);
        }
      }

      // Draws the link spans bold in the accent color.
      @Override public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        ds.setColor(getResources().getColor(R.color.common_color_5ed8dd));
      }
    });
  }

  /**
   * Validates the trimmed input before sending. Password is checked before nickname, so when both
   * fail the nickname field gets focus: with password "abc" and nickname "x.", both checks fail
   * and focusView ends as etUserName.
   */
  @OnClick(R.id.btn_create_account) public void createAccountBtnClick(){
    nickname = etUserName.getText().toString().trim();
    password = etPassword.getText().toString().trim();
    // Reset on every click so an error from an earlier attempt doesn't block this one.
    hasError = false;

    if (StringUtils3.isBlank((CharSequence) password)) {
      etPassword.setError(getString(R.string.error_invalid_password_cap));
      focusView = etPassword;
      hasError = true;
    } else if (6 > password.length() || password.length() > 20) {
      etPassword.setError(getString(R.string.error_invalid_password_cap));
      focusView = etPassword;
      hasError = true;
    }
    if (StringUtils3.isBlank((CharSequence) nickname)) {
      etUserName.setError(getString(R.string.error_nickname_requried_cap));
      focusView = etUserName;
      hasError = true;
    } else if (!nicknamePattern.matcher(nickname).find()) {
      etUserName.setError(getString(R.string.error_nickname_requried_cap));
      focusView = etUserName;
      hasError = true;
    }

    if (hasError) {
      focusView.requestFocus();
    } else {
      // Logs the click with the channel name derived from signUpType before the request starts.
      OnboardingSession.attachToEvent(MusicallyApplication.getInstance().getPageStackTracker()
          .newUserEvent("USER_CLICK", (Object)"CREATE_ACCOUNT"))
          .putData("social", ShareChannels.getShareChannelName(signUpType))
          .send();
      if (mLoadingView != null) {
        mLoadingView.show();
      }
      doRegister();
    }
  }

  /**
   * Registers with the current field values and observes results on the main thread. A response
   * hides the loading view and passes its result to onRegisterSuccess; failures go through onError
   * or handleServerException.
   */
  private void doRegister() {

    DiscoverApi.register(nickname, email, password, token, signUpType)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MusCommonSubscriber(this) {
          @Override public void onNext(Object response) {
            handleResponse((MusResponse<RegisterResponse>)response);
          }

          public void handleResponse(MusResponse<RegisterResponse> response) {
            hideLoadingOnUiThread();
            onRegisterSuccess(response.getResult());
          }

          // Hides the loading view, lets the base subscriber handle the error, then logs it and
          // sends a failure event whose error_code is the exception message, or "null" when there
          // is none.
          @Override public void onError(Throwable e) {
            hideLoadingOnUiThread();
            super.onError(e);
            MusLogger.errorCaller(TAG,"doRegisterError --- " + e.getMessage());
            OnboardingSession.attachToEvent(
                MusicallyApplication.getInstance().getPageStackTracker()
                    .newSystemEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
                .putData("success", false)
                .putData("error_code", String.valueOf(e.getMessage()))
                .send();
          }

          @Override protected boolean handleServerException(ServerResponseException serverResponseException) {
            // Keeps the token only for sign-up type 4; for every other type it is blanked before
            // any retry.
            token = signUpType == 4 ? token : "";
            // Code 56002 with a RegisterResponse starts the verification wizard and returns true;
            // with any other result type the result's string form is only logged.
            if ("56002".equals(serverResponseException.getErrorCode()) && null != serverResponseException.getResult()) {
              if (serverResponseException.getResult() instanceof RegisterResponse) {
                handleWizard((RegisterResponse) serverResponseException.getResult());
                return true;
              } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", String.valueOf(serverResponseException.getResult()));
                EventLogger.logEventWithParams("EVENT_ERROR_SERVER_RESPONSE", params);
              }
            }

            // Outside the wizard case, returns true only when the activity is finishing or
            // finished on pause.
            return isFinishing() || isFinishedOnPause();

          }
        });

  }

  /**
   * Runs the verification steps described by the response's wizard. On finish the new token is
   * stored and doRegister is called again on the UI thread with the same nickname, email and
   * password; on cancel the loading view is hidden. Returns what the verifier's start reports.
   */
  private boolean handleWizard(RegisterResponse response) {
    SignUpVerifier signUpVerifier =
        new SignUpVerifier(this, new SignUpVerifier.StepListener() {
          @Override public void onFinished(final String token) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                CreateAccountActivity.this.token = token;
                doRegister();
              }
            });
          }

          @Override public void onCancel() {
            hideLoadingOnUiThread();
          }
        });

    // The loading view stays visible while the wizard runs and is only hidden when the user
    // cancels.
    mLoadingView.show();

    return signUpVerifier.start(currentActivity, response.getWizard());
  }

  /**
   * Does nothing when the profile maps to null. Otherwise it stores the user, logs a successful
   * sign-up, sets the second-launch flag, calls the navigation loaders and opens the profile photo
   * screen for this sign-up type before the activity stack is cleared.
   */
  private void onRegisterSuccess(RegisterResponse response) {
    User user = UserMapper.toUserProfile(response.getUserProfile());
    if (user != null) {
      CurrentUserStore.saveCurrentUser(user);
      OnboardingSession.attachToEvent(
          MusicallyApplication.getInstance().getPageStackTracker()
              .newSystemEvent("SYS_RESPONSE", "ACCOUNT_SIGNUP_RESPONSE"))
          .putData("user_id", user.getUserId())
          .putData("success", true)
          .putData("is_login", false)
          .send();
      AppPrefs.getInstance().setUserSecondLaunch(1L);
      DiscoverNavigator.loadNavigate("");
      DiscoverApi.fetchNavigateConfig();
      AppNavigator.openProfilePhoto(this, signUpType);
      // clear task stack
      MusicallyApplication.getInstance().clearActivityStack();
    }
  }

  /**
   * Posts the dismiss to the UI thread so callers such as the wizard's cancel callback can use it
   * from any thread; does nothing without a loading view.
   */
  private void hideLoadingOnUiThread() {
    if (mLoadingView != null) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          mLoadingView.dismiss();
        }
      });
    }
  }

}
