/*
 * Onboarding step that offers to find the user's contacts. initComponents reads the sign-up type,
 * which is used for event data and for routing onward. The follow button either uploads contacts
 * through ContactVerifier and then opens the contacts screen, or opens that screen directly. Skip,
 * a successful onResult and onError all move on through ActivityResultRouter, and the back button
 * is disabled.
 */
package com.talnenia.musically.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import app.media.ActivityResultRouter;
import app.media.ContactVerifier;
import app.media.DaoFactory;
import app.media.ErrorListener;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.ResultListener;
import app.media.ShareChannels;
import app.media.StringUtils2;

import net.torberen.mus.dto.ResponseDTO;

public class FollowContactMuserActivity extends BaseTitlebarFragmentActivity
    implements ErrorListener, ResultListener<ResponseDTO<Boolean>> {
  @BindView(R.id.btn_follow) TextView mFollowButton;

  /**
   * Set from the "SIGN_UP_TYPE" extra, which is -1 when absent.
   */
  private int signUpType;

  @Override protected int getLayoutId() {
    return R.layout.activity_follow_contact;
  }

  @Override protected void initComponents() {
    setPage(SPage.PAGE_FIND_CONTACTS);
    usesCustomTitleBar();
  }

  @Override protected boolean hasCustomTitleBar() {
    return true;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    // Hides any loading indicator left showing when the screen is paused.
    mLoadingView.dismiss();
  }

  /**
   * Reads the sign-up type; initComponents calls it.
   */
  private void usesCustomTitleBar() {
    signUpType = getIntent().getIntExtra("SIGN_UP_TYPE", -1);
  }

  @OnClick(R.id.btn_follow) public void sendFollowFeaturedMusersRequest() {
    String channel = ShareChannels.getShareChannelName(signUpType);
    // The click event is sent only when the sign-up type maps to a non-blank channel name.
    if (StringUtils2.isNotBlank(channel)) {
      OnboardingSession.attachToEvent(createUserEvent("USER_CLICK",
          (Object) "FIND_CONTACTS_ONBOARDING")).putData("sign_up_type", channel).send();
    }

    User user = DaoFactory.getResourceDao().getCurrentUser();

    // Contacts are uploaded when no user is stored, or when the user's phone is blank and the type
    // is not 4. Example: type 4 with a blank phone skips the upload and goes straight to the
    // contacts screen.
    if (user == null || (StringUtils2.isBlank(user.getPhone())
        && signUpType != 4)) {
      mLoadingView.show();

      // followCallback decides what happens after the upload.
      new ContactVerifier(this, followCallback, false).uploadContacts();
    } else {
      AppNavigator.openShowContacts(this, signUpType);
      finish();
    }
  }

  private ContactVerifier.VerifyCallback followCallback = new ContactVerifier.VerifyCallback() {
    @Override public void onSuccess() {
      mLoadingView.dismiss();

      AppNavigator.openShowContacts(FollowContactMuserActivity.this, signUpType);
      finish();
    }

    // Switches to the UI thread before touching views. If the upload itself succeeded, the step
    // continues as on success; otherwise it only hides the loading view and stays on this screen.
    @Override public void onFailure(final boolean uploadSuccess) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          if (uploadSuccess) {
            mLoadingView.dismiss();

            AppNavigator.openShowContacts(FollowContactMuserActivity.this, signUpType);
            finish();
          } else if (mLoadingView != null) {
            mLoadingView.dismiss();
          }
        }
      });
    }
  };

  @OnClick(R.id.btn_skip) public void doSkip() {
    OnboardingSession.attachToEvent(createUserEvent("USER_CLICK",
        (Object) "FIND_CONTACTS_SKIP")).send();
    openNextStep();
  }

  /**
   * Moves on only for a success response, and never while the activity is finishing.
   */
  @Override public void onResult(ResponseDTO<Boolean> response) {
    if (!isFinishing()) {
      if (response.isSuccess()) {
        mLoadingView.dismiss();

        openNextStep();
      }
    }
  }

  /**
   * Errors still move on to the next step, unless the activity is finishing.
   */
  @Override public void onError(Exception e) {
    if (!isFinishing()) {
      mLoadingView.dismiss();

      openNextStep();
    }
  }

  /**
   * Empty on purpose, so back cannot leave this step.
   */
  @Override public void onBackPressed() {
    //donothing
  }

  private void openNextStep() {
    ActivityResultRouter.route(this, signUpType);
  }
}
