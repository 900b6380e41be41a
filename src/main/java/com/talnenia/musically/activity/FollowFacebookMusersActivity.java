/*
 * Onboarding step that connects Facebook to find friends who use the app. The connect button logs
 * an event, shows loading and starts a Facebook login through SocialSignupHandler, and
 * onActivityResult passes the login result to callbackManager. When the login listener fires
 * onEnabledChanged, UserListLoader fetches friends. A non-empty list opens the Facebook users
 * screen, an empty list shows an alert, and a failure skips ahead. Skip, back and the alert's
 * positive button all go through goToNextStep.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.GraphResponse;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.util.ArrayList;

import app.media.ActivityResultRouter;
import app.media.CollectionUtils;
import app.media.ConfirmDialogHelper;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.OnboardingSession;
import app.media.ShareChannels;
import app.media.SocialSignupHandler;
import app.media.StringUtils2;
import app.media.UserListLoader;
import app.media.ViewStateListener;

import net.torberen.mus.dto.UserBasicDTO;

public class FollowFacebookMusersActivity extends BaseTitlebarFragmentActivity {
  private int signUpType;
  private SocialSignupHandler loginHelper;
  /**
   * Created in initComponents; onActivityResult and the login handler both depend on it.
   */
  private CallbackManager callbackManager;
  private UserListLoader friendsLoader;

  @Override protected int getLayoutId() {
    return R.layout.activity_connect_facebook;
  }

  @Override protected boolean hasCustomTitleBar() {
    return true;
  }

  @Override protected void initComponents() {
    setPage(SPage.PAGE_FACEBOOK_CONNECT);

    signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", -1);
    // Creates callbackManager.
    usesCustomTitleBar();
  }

  @OnClick(R.id.btn_skip) public void clickSkip() {
    OnboardingSession.attachToEvent(createUserEvent("USER_CLICK",
        (Object) "CONNECT_FACEBOOK_SKIP")).send();
    goToNextStep();
  }

  @OnClick(R.id.button_connect_facebook) public void clickConnectFb() {
    String channel = ShareChannels.getShareChannelName(signUpType);
    if (StringUtils2.isNotBlank(channel)) {
      OnboardingSession.attachToEvent(createUserEvent("USER_CLICK",
          (Object) "FIND_FRIENDS_FB_ONBOARDING")).putData("sign_up_type", channel).send();
    }

    startFacebookLogin();
  }

  private void usesCustomTitleBar() {
    callbackManager = CallbackManager.Factory.create();
  }

  private void startFacebookLogin() {
    showLoading3();
    // Built once and reused on later connect clicks.
    if (loginHelper == null) {
      loginHelper = new SocialSignupHandler(this, callbackManager, loginListener, false);
    }
    loginHelper.loginWithFacebook();
  }

  private ViewStateListener loginListener = new ViewStateListener() {
    // The enabled value is ignored, so every call fetches friends.
    @Override public void onEnabledChanged(boolean enabled) {
      fetchFacebookFriends();
    }

    @Override public void onTitle(String title) {
      // Does nothing once isFinishedOnPause reports true. Otherwise it hides loading and shows the
      // title as a toast when the title is not blank.
      if (!isFinishedOnPause()) {
        hideLoadingOnUiThread();
        if (!StringUtils2.isBlank(title)) {
          NetworkToastHelper.showToast(FollowFacebookMusersActivity.this, title);
        }
      }
    }

    @Override public void onReset() {
    }
  };

  private void fetchFacebookFriends() {
    // Created once, then reused.
    if (friendsLoader == null) {
      friendsLoader = new UserListLoader(friendsListener);
    }
    friendsLoader.fetchUsers((Bundle) null);
  }

  private UserListLoader.PageListener friendsListener = new UserListLoader.PageListener() {
    @Override public void onFailure() {
      // A failed friends fetch skips to the next step.
      if (!isFinishedOnPause()) {
        goToNextStep();
      }
    }

    @Override public void onUsersLoaded(GraphResponse response, ArrayList<UserBasicDTO> friends) {
      if (!isFinishedOnPause()) {
        hideLoadingOnUiThread();
        // An empty list shows the alert; otherwise the friends screen opens and this one finishes.
        if (CollectionUtils.isEmpty(friends)) {
          showEmptyFriendsAlert();
        } else {
          AppNavigator.openShowFacebookUsers(FollowFacebookMusersActivity.this, signUpType);
          finish();
        }
      }
    }
  };

  private void showEmptyFriendsAlert() {
    final ConfirmDialogHelper dialogHelper2 = new ConfirmDialogHelper();
    dialogHelper2.showCancelable(
        this,
        getString(R.string.alert_empty_fb_friends_title),
        getString(R.string.alert_empty_fb_friends_content),
        getString(R.string.alert_empty_fb_friends_button),
        false);
    // The listener is attached after the dialog is shown.
    dialogHelper2.setListener(new ConfirmDialogHelper.ConfirmListener() {
      @Override public void onPositive() {
        // Both events report zero people found.
        OnboardingSession.attachToEvent(createUserEvent("USER_CLICK",
            (Object) "FIND_FRIENDS_FB_NEXT")).putData("num_of_ppl", 0).send();
        OnboardingSession.attachToEvent(new SSystemEvent("SYS_RESPONSE",
            "FIND_FRIENDS_FB_NUM")).putData("num_of_ppl", 0).send();
        goToNextStep();
      }

      // Dismissing keeps the user on this screen.
      @Override public void onNegative() {
      }
    });
  }

  private void goToNextStep() {
    // Loader and login callbacks may call this, so the view is hidden on the UI thread.
    hideLoadingOnUiThread();
    ActivityResultRouter.routeFallback(this, signUpType);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The Facebook login result reaches the SDK only through callbackManager.
    super.onActivityResult(requestCode, resultCode, data);
    // Handle facebook login
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  private void showLoading3() {
    mLoadingView.show();
  }

  private void hideLoadingOnUiThread() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        mLoadingView.dismiss();
      }
    });
  }

  /**
   * Back moves onward instead of closing the screen.
   */
  @Override public void onBackPressed() {
    goToNextStep();
  }
}
