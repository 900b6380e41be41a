/*
 * Main screen for a user who is not logged in. It shows a feeds fragment under a bottom menu whose
 * icons are tinted white and dimmed except home. Four menu taps (discover, create, notifications,
 * profile) each log a click event and open a login dialog. The dialog calls back into this
 * activity, which starts the phone-login screen or hands QQ, WeChat or Weibo login to the
 * presenter. The presenter then reports back through onLoginStart, onLoginSuccess and
 * onLoginError, which show or reset the loading view and move on to the next screen.
 */
package com.talnenia.musically.unlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChinaLoginPhoneActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.unlogin.fragment.UnLoginFeedsPageContainerFragment;
import com.talnenia.musically.unlogin.view.LoginDialog;
import com.talnenia.musically.unlogin.view.UnLoginUserHeadView;

import app.media.AppPrefs;
import app.media.ClickPosition;
import app.media.LoginActionListener;
import app.media.LoginPresenter;
import app.media.NavigateManager;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.ServiceRegistry;
import app.media.StringUtils2;

public class UnLoginMainActivity extends BaseFragmentActivity implements View.OnClickListener, UnLoginUserHeadView.LoginListener, LoginActionListener {
    @BindView(R.id.loadingview)
    LoadingView mLoadingView;
    @BindView(R.id.btn_home)
    ImageView mBtnMenuHome;
    @BindView(R.id.btn_discover)
    ImageView mBtnMenuDiscover;
    @BindView(R.id.line_menu)
    View mMenuLine;
    @BindView(R.id.btn_notifications)
    ImageView mBtnMenuNotification;
    @BindView(R.id.btn_profile)
    ImageView mBtnMenuProfile;
    @BindView(R.id.div_main_menu)
    View mMenuDiv;
    @BindView(R.id.view_menu_shadow)
    View mShadowLine;

    /**
     * Created on first use in onCreate and placed into frame_container.
     */
    private UnLoginFeedsPageContainerFragment feedsFragment;

    /**
     * Starting at 0 means the first back press always falls into the toast branch, since the
     * current time is far more than four seconds past zero.
     */
    private long lastBackPressTime = 0;
    /**
     * Built lazily on the first menu tap and reused afterwards, so the listener is set only once.
     */
    private LoginDialog loginDialog;
    /**
     * Receives this activity as both context and LoginActionListener, and is released in
     * onDestroy.
     */
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unlogin_main);
        // Fills the @BindView fields, so it must run after setContentView has inflated the layout.
        ButterKnife.bind(this);
        // btn_home gets no listener, so tapping home does nothing here.
        findViewById(R.id.btn_discover).setOnClickListener(this);
        findViewById(R.id.btn_create_musical).setOnClickListener(this);
        findViewById(R.id.btn_notifications).setOnClickListener(this);
        findViewById(R.id.btn_profile).setOnClickListener(this);
        presenter = new LoginPresenter(this, this);

        mMenuDiv.setBackgroundResource(R.drawable.ic_menu_bg);
        // Dimming to 40% leaves only home at full opacity, so home reads as the selected tab.
        mBtnMenuDiscover.setAlpha(0.4f);
        mBtnMenuNotification.setAlpha(0.4f);
        mBtnMenuProfile.setAlpha(0.4f);
        mBtnMenuHome.setColorFilter(0xFFFFFFFF);
        mBtnMenuDiscover.setColorFilter(0xFFFFFFFF);
        mBtnMenuNotification.setColorFilter(0xFFFFFFFF);
        mBtnMenuProfile.setColorFilter(0xFFFFFFFF);
        mMenuLine.setVisibility(View.VISIBLE);
        mShadowLine.setVisibility(View.INVISIBLE);

        if (feedsFragment == null) {
            feedsFragment = new UnLoginFeedsPageContainerFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, feedsFragment)
                .commit();
        // Fetches a bind-device navigate result and passes it straight to the message service.
        sendNavigate();
    }


    private void sendNavigate() {
        BaseNavigateResult navigateResult = NavigateManager.bindDeviceNavigate();
        ServiceRegistry.getMessageService().handleNavigate(navigateResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the profile screen overwrites its "from_profile"
        // value with "from_feeds".
        AppPrefs.getInstance().setUnloginToMainFromWhere("from_feeds");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_discover:
                trackPositionClick(ClickPosition.DISCOVER);
                showLoginDialog();
                break;
            case R.id.btn_notifications:
                trackPositionClick(ClickPosition.NOTIFICATIONS);
                showLoginDialog();
                break;
            case R.id.btn_profile:
                trackPositionClick(ClickPosition.PROFILE);
                showLoginDialog();
                break;
            case R.id.btn_create_musical:
                trackPositionClick(ClickPosition.CREATE_MUSICAL);
                showLoginDialog();
                break;
        }
    }

    /**
     * The ClickPosition code is sent as "position_code" on a USER_CLICK event so each menu tap can
     * be told apart.
     */
    private void trackPositionClick(int position) {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent(
                "USER_CLICK",
                (Object) "CLICK_WITHOUT_LOGIN_ICON")
                .putData("position_code", position).send();
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms with the last press at 0 gives 10000 ≥ 4000, so a toast is
        // shown and 10000 is stored; a second press at 12500 gives 2500 < 4000, so QUIT_APP is
        // logged and the default back handling runs.
        if ((now - lastBackPressTime) < 4000) {
            //如果两次按返回键时间间隔小于4秒，认为是退出
            createUserEvent("USER_CLICK",
                    (Object) "QUIT_APP").send();
            super.onBackPressed();
        } else {
            // 记录新的时间
            lastBackPressTime = now;
            Toast.makeText(UnLoginMainActivity.this, R.string.tap_twice_exit, Toast.LENGTH_LONG).show();
        }
    }


    private void showLoginDialog() {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent(
                "SYS_POP_UP",
                (Object) "WITHOUT_LOGIN_CARD").send();
        // initView runs before every show, including when the dialog is reused.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(UnLoginMainActivity.this);
            loginDialog.setLoginListener(UnLoginMainActivity.this);
        }
        loginDialog.initView();
        loginDialog.show();
    }

    @Override
    public void onPhoneLoginClick() {
        startActivity(new Intent(this, ChinaLoginPhoneActivity.class));
    }

    @Override
    public void onQqLoginClick() {
        presenter.loginWithQq();
    }

    @Override
    public void onWechatLoginClick() {
        presenter.loginWithWechat();
    }

    @Override
    public void onWeiboLoginClick() {
        presenter.loginWithWeibo();
    }

    @Override
    public void onLoginStart() {
        // The loading view is shown only when isFinishedOnPause returns false.
        if (!isFinishedOnPause())
            mLoadingView.show();
    }

    @Override
    public void onLoginError(int reason) {
        if (!isFinishedOnPause()) {
            hideLoading();
            // The numeric error path opens recommended users and clears the activity stack, the
            // same pattern as success but with a different destination.
            AppNavigator.openRecommendUsers(currentActivity);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginSuccess() {
        if (!isFinishedOnPause()) {
            hideLoading();
            AppNavigator.openHomeOrWelcome(currentActivity);
            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginError(String reason) {
        // The toast appears whenever the reason is not blank, even when the loading reset is
        // skipped.
        if (!StringUtils2.isBlank(reason))
            NetworkToastHelper.showToast(currentActivity, reason);
        if (!isFinishedOnPause())
            hideLoading();
    }

    private void hideLoading() {
        // The reset is posted to the UI thread, so hideLoading can be called from any thread; the
        // null check covers the field having been cleared by unbind.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null)
                    mLoadingView.reset();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }
}
