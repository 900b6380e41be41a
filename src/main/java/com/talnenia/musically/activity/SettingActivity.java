/*
 * Builds the settings screen: setup picks one of two sets of social entries from a platform flag,
 * fills the version text and a config-driven list of web activities, and binds switches for
 * private account, private messages and animated images. The current user is held in one field
 * that setup, the security-email result and a profile fetch on every resume each replace. The two
 * privacy switches change that object and push it to the server, and it is stored locally only on
 * success. Most other click handlers open other screens, web pages or social apps.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.SettingActivitiesAdapter;
import com.talnenia.musically.friends.ui.WeiboFriendsActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.ActivityConfig;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserPreviewVo;
import com.talnenia.musically.postmusical.PostMusicalManager;

import java.net.URLEncoder;
import java.util.List;

import app.media.AppHostConfig;
import app.media.AppPrefs;
import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.DevEnvBadge;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.DiscoverNavigator;
import app.media.EventLogger;
import app.media.FrescoImageHelper;
import app.media.GsonProvider;
import app.media.MusicalHelper;
import app.media.Navigator;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.RetrofitApiClient;
import app.media.ProfileShareHelper;
import app.media.ShareConfig;
import app.media.ShareHelper;
import app.media.SignOutManager;
import app.media.SocialSignupHandler;
import app.media.StringUtils2;
import app.media.ServiceRegistry;
import com.google.gson.reflect.TypeToken;
import app.media.UserDiscoverRepository;
import app.media.UserDtoMapper;
import app.media.ViewStateListener;
import app.media.SimpleSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings screen whose layout items are bound by ButterKnife; subscriptions made here are handed
 * to addSubscription from the base class.
 */
public class SettingActivity extends BaseTitlebarFragmentActivity implements View.OnTouchListener {


  private static final String TAG = SettingActivity.class.getSimpleName();

  @BindView(R.id.layout_direct_msg_switch) LinearLayout layoutDirectMsgSwitch;
  @BindView(R.id.toggle_btn_private_account) SwitchCompat mToggleBtnPrivateAccount;
  @BindView(R.id.toggle_btn_direct_msg_switch) SwitchCompat mToggleBtnPrivateDirect;
  @BindView(R.id.toggle_btn_webp_enable_switch) SwitchCompat mToggleBtnWebpAnimation;
  @BindView(R.id.elv_activities_container) ListView mActivitiesContainer;
  @BindView(R.id.version_name) TextView mVersionName;
  @BindView(R.id.tx_change_pwd) TextView mTxChangePwd;
  @BindView(R.id.iv_change_pwd_warning) View mItChangePwdWarning;
  @BindView(R.id.it_security_email_warning) View mItSecurityEmailWarning;
  @BindView(R.id.setting_invite_fb_friends) View inviteFbOrWeiboFriends;
  @BindView(R.id.tv_find_friends_fb_or_weibo) TextView tvInviteFriendsFbOrWeibo;
  @BindView(R.id.ic_find_friends_fb_or_weibo) ImageView ivInviteFriendsFbOrWeibo;
  @BindView(R.id.iv_setting_ins_or_qq) SimpleDraweeView mInsOrQqSdv;
  @BindView(R.id.iv_fb_or_wechat) SimpleDraweeView mFbOrWechatSdv;
  @BindView(R.id.img_weibo) SimpleDraweeView mWeiboDv;
  @BindView(R.id.tv_setting_ins_or_qq) TextView mTvInsOrQq;
  @BindView(R.id.tv_fb_or_wechat) TextView mTvFbOrWechat;
  @BindView(R.id.my_coins_container) View mMyCoins;
  @BindView(R.id.setting_trigger_crash) TextView settingTriggerCrash;
  @BindView(R.id.setting_weibo) LinearLayout settingWeibo;
  @BindView(R.id.setting_dev_mode) TextView mDevMode;

  /**
   * Current user shared by the switches, the security-email warning and the update request;
   * initState, onActivityResult and the resume-time profile fetch each replace it.
   */
  private User user;
  /**
   * Created only when the platform flag is off, so Facebook results are forwarded in
   * onActivityResult only in that mode.
   */
  private CallbackManager callbackManager;
  /**
   * Created lazily on the first Facebook invite, then reused.
   */
  private SocialSignupHandler inviteHelper;

  @Override protected int getLayoutId() {
    return R.layout.activity_setting;
  }

  /**
   * Runs on every resume, so each return to this screen starts another profile fetch and refreshes
   * the warning from the newest user.
   */
  @Override protected void onResume() {
    super.onResume();
    showChangePwdEntry();
    observeUserChanges();
  }

  /**
   * The platform flag chooses both entry sets: when it is on, the two social entries get the QQ
   * and WeChat labels, the coins entry is hidden, the Weibo entry is shown and the Weibo friend
   * count is requested; when it is off, they get Instagram and Facebook, coins are shown and a
   * Facebook callback manager is created.
   */
  @Override public void initComponents() {
    setTitleRes(R.string.cap_settings);
    setPage(SPage.PAGE_SETTING);
    if (ServiceRegistry.getMusicService().isChatEnable()) {
      layoutDirectMsgSwitch.setVisibility(View.VISIBLE);
    } else {
      layoutDirectMsgSwitch.setVisibility(View.GONE);
    }
    if (ShareConfig.isPlatformEnabled()) {
      // Even with the platform flag on, the find-friends row is shown only if its own feature
      // check passes.
      if (MusicalHelper.isFindWeiboFriendsEnabled()) {
        inviteFbOrWeiboFriends.setVisibility(View.VISIBLE);
      } else {
        inviteFbOrWeiboFriends.setVisibility(View.GONE);
      }

      ivInviteFriendsFbOrWeibo.setImageResource(R.drawable.ic_setting_invite_weibo);
      FrescoImageHelper.loadResourceId(R.drawable.ic_setting_qq, mInsOrQqSdv);
      FrescoImageHelper.loadResourceId(R.drawable.ic_setting_wechat, mFbOrWechatSdv);
      FrescoImageHelper.loadResourceId(R.drawable.ic_setting_invite_weibo, mWeiboDv);

      tvInviteFriendsFbOrWeibo.setText(R.string.find_weibo_friends);
      mTvInsOrQq.setText(getString(R.string.setting_join_qq_group));
      mTvFbOrWechat.setText(getString(R.string.setting_follow_wechat));
      mMyCoins.setVisibility(View.GONE);
      settingWeibo.setVisibility(View.VISIBLE);

      loadWeiboFriendsCount();
    } else {
      ivInviteFriendsFbOrWeibo.setImageResource(R.drawable.ic_setting_invite_fb);

      callbackManager = CallbackManager.Factory.create();
      FrescoImageHelper.loadResourceId(R.drawable.ic_setting_ins, mInsOrQqSdv);
      FrescoImageHelper.loadResourceId(R.drawable.ic_setting_invite_fb, mFbOrWechatSdv);

      tvInviteFriendsFbOrWeibo.setText(R.string.find_facebook_friends);
      mTvInsOrQq.setText(getString(R.string.setting_follow_us_on_instagram));
      mTvFbOrWechat.setText(getString(R.string.setting_like_us_on_facebook));
      mMyCoins.setVisibility(View.VISIBLE);
      settingWeibo.setVisibility(View.GONE);
    }

    // For example, version name 3.1.0 with version code 120 gives the text v3.1.0 (120).
    String temp = "v" + AppHostConfig.getVersionName() + " (" + AppHostConfig.getVersionCode() + ")";
    mVersionName.setText(temp);

    mLoadingView.setNeedBlackBg(true);
    mLoadingView.setColor(Color.WHITE);
    // The dev-mode entry works once: a click shows the environment badge and then hides the entry.
    if (DevEnvBadge.isDevBuild()) {
      mDevMode.setVisibility(View.VISIBLE);
      mDevMode.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          DevEnvBadge.showEnvBadge(SettingActivity.this);
          mDevMode.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Loads the stored current user before the warning check, because refreshSecurityEmailWarning
   * reads it.
   */
  @Override public void initState() {
    user = DaoFactory.getResourceDao().getCurrentUser();
    refreshSecurityEmailWarning();
    loadActivities();
  }

  /**
   * Reads a JSON list of activity configs from preferences; a blank string, a null parse or an
   * empty list leaves the list view without an adapter.
   */
  private void loadActivities() {
    String config = AppPrefs.getInstance().getSettingActivitiesConfig();
    if (StringUtils2.isBlank(config)) return;
    final List<ActivityConfig> activities =
        GsonProvider.getGson().fromJson(config, new TypeToken<List<ActivityConfig>>(){}.getType());
    if (activities == null || activities.isEmpty()) return;
    final SettingActivitiesAdapter adapter = new SettingActivitiesAdapter(getApplicationContext());
    adapter.setItems(activities);
    mActivitiesContainer.setAdapter(adapter);
    mActivitiesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the list captured when the adapter was built, so a position maps to the same item
        // the adapter shows.
        ActivityConfig config = activities.get(position);
        // Only items marked H5 that have a non-blank link react to a click; all other items do
        // nothing.
        if (config.isH5() && !StringUtils2.isBlank(config.getLink())) {
          AppNavigator.openWebViewNoCache(SettingActivity.this, buildActivityUrl(config.getLink()), null, true);
        }
      }
    });
  }

  /**
   * Appends one credential to a link, using & if it already has a query and ? if not. Example:
   * page becomes page?Authorization=M-TOKEN+%22hash%22%3Dabc for token abc, since form encoding
   * turns the space into + and the quote and equals signs into escapes; page?a=1 becomes
   * page?a=1&Authorization=...
   */
  private String buildActivityUrl(String url) {
    StringBuilder builder = new StringBuilder();
    builder.append(url);
    if (!url.contains("?")) {
      builder.append("?");
    } else {
      builder.append("&");
    }
    if (StringUtils2.isNotBlank(AppGlobals.getToken())) {
      builder.append("Authorization=");
      builder.append(URLEncoder.encode("M-TOKEN \"hash\"=" + AppGlobals.getToken()));
    } else {
      builder.append("slider_show_cookie=");
      builder.append(AppGlobals.getSliderCookie());
    }
    return builder.toString();
  }

  /**
   * Does nothing until user is set; the animation switch is also set only when a user exists.
   */
  @Override public void readArguments(Bundle savedInstanceState) {
    if (user != null) {
      mToggleBtnPrivateDirect.setChecked(user.isPrivateChat());
      mToggleBtnPrivateAccount.setChecked(user.getSecret());
      mToggleBtnWebpAnimation.setChecked(AppPrefs.getInstance().isWebpAnimationEnabled());
    }
  }

  /**
   * Listeners are attached here, so any setChecked made before this call sends no server update.
   */
  @Override public void afterCreate() {
    mToggleBtnPrivateAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (SettingActivity.this.user != null) {
          // Turning the account private while private messages are off turns both on. The later
          // setChecked on the message switch fires its own listener, which sends a second update
          // with the same values. Every other change, including turning the account public, only
          // changes the secret flag.
          if (isChecked && !SettingActivity.this.user.isPrivateChat()) {
            enablePrivateWithDirect();
            mToggleBtnPrivateDirect.setChecked(true);
          } else {
            setPrivateAccount(isChecked);
          }
        }
      }
    });
    mToggleBtnPrivateDirect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setPrivateDirect(isChecked);
      }
    });

    mToggleBtnWebpAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setWebpEnabled(isChecked);
      }
    });

  }

  /**
   * Ignored when no user is loaded.
   */
  private void setPrivateDirect(boolean isChecked) {
    if (user != null) {
      user.setPrivateChat(isChecked);
      updateUserSettings();
    }
  }

  /**
   * Stored only in local preferences; no server call.
   */
  private void setWebpEnabled(boolean enabled) {
    AppPrefs.getInstance().setWebpAnimationEnabled(enabled);
  }

  private void setPrivateAccount(boolean isChecked) {
    if (user != null) {
      user.setSecret(isChecked);
      updateUserSettings();
    }
  }

  /**
   * Unlike the other setters, this one has no null check on user; its only caller checks first.
   */
  private void enablePrivateWithDirect() {
    user.setPrivateChat(true);
    user.setSecret(true);
    updateUserSettings();
  }

  /**
   * The user object already holds the new values before the request is sent. Only a successful
   * response writes it to the local DAO; a failed response shows the server error, and a thrown
   * error is logged and then passed to the base subscriber.
   */
  private void updateUserSettings() {
    Subscription subscription =
        RetrofitApiClient.getInstance().create(APIService.class).userEdit(UserDtoMapper.toBasicDto())
            .subscribe(new MusCommonSubscriber(SettingActivity.this) {
              @Override public void onNext(Object result) {
                handleResponse((MusResponse) result);
              }

              public void handleResponse(MusResponse result) {
                if (result.isSuccess()) {
                  DaoFactory.getResourceDao().update(SettingActivity.this.user);
                } else {
                  SettingActivity.this.showResponseError(result);
                }
              }

              @Override public void onError(Throwable e) {
                Log.e(TAG, "userEdit error " + e);
                super.onError(e);
              }
            });
    addSubscription(subscription);
  }

  @OnClick(R.id.setting_clause_1) public void clickPrivacyPolicy() {
    AppNavigator.openWebViewDefault(currentActivity, "https://www.videoapp.example/privacy.html",
        getString(R.string.private_policy_capitalize));
  }

  @OnClick(R.id.setting_clause_2) public void clickCopyRight() {
    AppNavigator.openWebViewDefault(currentActivity, "https://www.videoapp.example/copyright.html",
        getString(R.string.setting_copyright_policy));
  }

  @OnClick(R.id.setting_clause_3) public void clickTermOfUse() {
    AppNavigator.openWebViewDefault(currentActivity, "https://www.videoapp.example/term.html",
        getString(R.string.terms_of_use));
  }

  @OnClick(R.id.setting_invite_friends) public void clickInviteFriends() {
    ProfileShareHelper.showInviteDialog(this);
  }

  /**
   * With the platform flag on, this opens the Weibo friends screen; otherwise it starts the
   * Facebook login-based invite flow.
   */
  @OnClick(R.id.setting_invite_fb_friends) public void clickInviteFriendsFbOrWeibo() {
    if (ShareConfig.isPlatformEnabled()) {
      Intent intent = new Intent(currentActivity, WeiboFriendsActivity.class);
      startActivity(intent);
    } else {
      showInviteFriends();
    }
  }

  @OnClick(R.id.setting_weibo) public void clickWeibo() {
    // When the Weibo app is missing, the profile is opened another way; otherwise the app itself
    // is opened with the same account id.
    if (!ShareHelper.getInstance().isAppInstalled(ShareType.SHARE_TYPE_SINAWEIBO)) {
      ShareHelper.getInstance().openWeiboProfile(currentActivity, "1234567890");
    } else {
      ShareHelper.getInstance().openSinaWeiboApp(currentActivity, "1234567890");
    }
  }

  @OnClick(R.id.setting_wechat) public void clickFbOrWeChat() {
    if (ShareConfig.isPlatformEnabled()) {
      MusicalDialogs.showWechatFollowDialog(currentActivity);
    } else {
      ShareHelper.getInstance().openFacebookPage(this);
    }
  }

  @OnClick(R.id.setting_qq) public void clickInsOrQQ() {
    if (ShareConfig.isPlatformEnabled()) {
      ShareHelper.getInstance().openQq(currentActivity);
    } else {
      ShareHelper.getInstance().openInstagramProfile(this, "videoapp");
    }
  }

  @OnClick(R.id.push_notification_settings) public void goPushNotificationSettings() {
    startActivity(new Intent(this, PushNotificationSettingsActivity.class));
  }

  /**
   * Logs a message, then throws an unchecked exception that nothing here catches, so the app
   * crashes.
   */
  @OnClick(R.id.setting_trigger_crash) public void triggerCrash() {
    EventLogger.logMessage("manually triggered crash");
    throw new RuntimeException("This is a crash");
  }

  @OnClick(R.id.setting_sign_out) public void clickSignOut() {
    // Sign-out is refused while a post is still uploading; a dialog explains why instead.
    if (PostMusicalManager.isPosting()) {
      ConfirmDialogHelper dialog = new ConfirmDialogHelper();
      dialog.showCancelable(this, getString(R.string.can_not_sign_out_title),
          getString(R.string.can_not_sign_out_content), getString(R.string.ok), false);
    } else {
      SignOutManager.getInstance().signOut(this, mLoadingView);
    }
  }

  @OnClick(R.id.setting_clear_cache) public void clickClearCache() {
    AppNavigator.openClearCache(this);
  }

  @OnClick(R.id.layout_setting_default_video_quality) public void clickVideoQuality() {
    // Sends the click event before opening the quality screen.
    createUserEvent("USER_CLICK", (Object) "CLICK_QUALITY").send();
    AppNavigator.openVideoQuality(this);
  }

  @OnClick(R.id.layout_setting_black_list) public void clickBlockList() {
    AppNavigator.openManageBlockList(this);
  }

  @OnClick(R.id.setting_region) public void clickRegion() {
    AppNavigator.openRegion(this);
  }

  @OnClick(R.id.my_coins_container)
  public void clickCoins() {
    Navigator.openBuyCoinsInSettings(this);
  }

  @OnClick(R.id.layout_switch_language) public void clickSwitchLanguage() {
    AppNavigator.openSwitchLanguage(this);
  }

  /**
   * Posts the loading-view hide to the UI thread, so callbacks on any thread can call it; the null
   * check covers a loading view that is not there.
   */
  protected void usesCustomTitleBar() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (mLoadingView != null) {
          mLoadingView.hide();
        }
      }
    });
  }

  @OnClick(R.id.setting_tshirt) public void jumpToTShirt() {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/videoapp"));
      // Starts the intent only if some installed app can handle it.
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      }
    } catch (Exception e) {
    }
  }

  private void showChangePwdEntry(){
    mTxChangePwd.setVisibility(View.VISIBLE);
  }

  /**
   * Requires a non-null user. Every secure-email status other than 2 shows the warning, including
   * values not seen before.
   */
  private void refreshSecurityEmailWarning() {
    if (user.getSecureEmailStatus() != 2) {
      mItSecurityEmailWarning.setVisibility(View.VISIBLE);
    } else {
      mItSecurityEmailWarning.setVisibility(View.GONE);
    }
  }

  /**
   * Returning false leaves every touch event to the view's normal handling.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return false;
  }

  @OnClick(R.id.rl_account_information)
  public void clickAccountInfoView() {
    AppNavigator.openAccountInformation(this);
  }

  @OnClick(R.id.rl_help_center)
  public void clickHelpCenterView() {
    AppNavigator.openUrl(currentActivity, "https://support.videoapp.example");
  }

  @OnClick(R.id.rl_change_pwd)
  public void clickChangePwd(){
    AppNavigator.openChangePassword(currentActivity);
  }

  @OnClick(R.id.rl_check_security_email) public void clickSecurityEmail() {
    // The request code 10086 must match the check in onActivityResult, or the user will not be
    // reloaded after the email screen.
    AppNavigator.openSecurityEmail(currentActivity, 10086);
  }

  @OnClick(R.id.setting_find_phone_contacts)
  public void clickContact(){
    AppNavigator.openPhoneContacts(this);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful return from the security-email screen reloads the user and updates the warning.
    // Any other result goes to the Facebook callback manager, which exists only when the platform
    // flag is off.
    if (requestCode == 10086 && resultCode == RESULT_OK) {
      user = DaoFactory.getResourceDao().getCurrentUser();
      refreshSecurityEmailWarning();
    } else if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Replaces the user field with the fetched profile on the main thread. The switches are not
   * reset, so only the warning shows the new data.
   */
  private void observeUserChanges() {
    Subscription subscription = UserDiscoverRepository.fetchMeInfo()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber() {
          @Override public void onNext(Object result) {
            handleUser((User) result);
          }

          public void handleUser(User user) {
            SettingActivity.this.user = user;
            refreshSecurityEmailWarning();
          }
        });
    addSubscription(subscription);
  }

  /**
   * Returns silently when no valid endpoint is configured. The count is requested for the weibo
   * type.
   */
  private void loadWeiboFriendsCount() {
    BaseNavigateResult navigateResult = DiscoverNavigator.getSocialFriendsCountResult();
    if (BaseNavigateResult.isInvalid(navigateResult)) {
      return;
    }

    Subscription subscription = RetrofitApiClient.getInstance()
        .create(APIService.class, navigateResult.getBaseUrl())
        .requestSocialFriendsCountAndHead(navigateResult.getPath(), "weibo", 0)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MusCommonSubscriber() {
          @Override public void onNext(Object result) {
            handleResponse((MusResponse<UserPreviewVo>) result);
          }

          // Overrides the base subscriber's error handling, so a failed request only prints the
          // stack trace and the label keeps its default text.
          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          public void handleResponse(MusResponse<UserPreviewVo> result) {
            if (result.isSuccess()) {
              int count = result.getResult().getCount();
              // A zero count keeps the plain label; only a positive count is put into the numbered
              // text.
              if (count > 0) {
                tvInviteFriendsFbOrWeibo.setText(
                    getResources().getString(R.string.find_weibo_friends_num, count));
              }
            }
          }
        });
    addSubscription(subscription);
  }

  /**
   * Callbacks from the Facebook invite flow; both active callbacks hide the loading view first.
   */
  private ViewStateListener inviteListener = new ViewStateListener() {
    @Override public void onReset() {

    }

    // Opens the Facebook friends screen whatever value enabled has.
    @Override public void onEnabledChanged(boolean enabled) {
      usesCustomTitleBar();

      AppNavigator.openFacebookFriends(SettingActivity.this);
    }

    @Override public void onTitle(String titleId) {
      // Skips the view work if the activity is finishing, so a late callback does not touch a
      // closing screen.
      if (isFinishedOnPause()) return;

      usesCustomTitleBar();

      // A blank message shows no toast.
      if (!StringUtils2.isBlank(titleId)) {
        NetworkToastHelper.showToast(SettingActivity.this, titleId);
      }
    }
  };

  /**
   * Reached only when the platform flag is off, so callbackManager is already created when the
   * handler is built here.
   */
  private void showInviteFriends() {
    if (inviteHelper == null) {
      inviteHelper = new SocialSignupHandler(SettingActivity.this, callbackManager, inviteListener, false);
    }
    inviteHelper.loginWithFacebook();
  }
}
