/*
 * Entry login screen. It plays a looping background video, makes the terms and privacy phrases
 * clickable, and handles taps on the phone, username and three social login views. Phone and
 * username taps open other screens. Each social tap starts an onboarding session tagged with its
 * type and passes control to LoginPresenter, which reports back through the LoginActionListener
 * callbacks. Those callbacks hide the loading view and, on success or on the numeric error, open
 * the next screen and clear the activity stack.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.customview.video.BaseFillParentTextureView;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.Date;
import java.util.regex.Pattern;

import app.media.SysResponseTracker;
import app.media.LaunchTimer;
import app.media.StringUtils2;
import app.media.LoginPresenter;
import app.media.LoginActionListener;
import app.media.NetworkToastHelper;
import app.media.AppNavigator;
import app.media.OnboardingSession;
import app.media.DevEnvBadge;

/**
 * @description: China Version Login and Sign Up
 */
public class ChinaLoginActivity extends BaseFragmentActivity implements View.OnClickListener, LoginActionListener {
    @BindView(R.id.videoview)
    BaseFillParentTextureView mVideoview;

    @BindView(R.id.term_of_use_privacy_policy)
    TextView mTermOfUsePrivacyPolicy;

    @BindView(R.id.login_phone)
    View phoneView;

    @BindView(R.id.login_qq)
    View qqView;

    @BindView(R.id.login_wechat)
    View weChatView;

    @BindView(R.id.login_weibo)
    View weiboView;

    @BindView(R.id.username_login_view)
    View userNameLoginView;

    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;

    /**
     * Created in onCreate with this activity passed as its listener; released in onDestroy.
     */
    private LoginPresenter thirdLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each LaunchTimer label marks the start of the phase that follows it.
        LaunchTimer.logLaunchStep("begin");
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_ONBOARDING_LOGIN_IN);

        LaunchTimer.logLaunchStep("setContentView");
        setContentView(R.layout.activity_china_login);

        LaunchTimer.logLaunchStep("ButterKnife.bind");
        ButterKnife.bind(this);

        LaunchTimer.logLaunchStep("initVideo()");
        initVideo();

        LaunchTimer.logLaunchStep("initUI()");
        initTermsText();

        LaunchTimer.logLaunchStep("setListeners");
        phoneView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weChatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);

        LaunchTimer.logLaunchStep("new ThirdLoginPresenter");
        thirdLoginPresenter = new LoginPresenter(this, this);

        userNameLoginView.setOnClickListener(this);
        LaunchTimer.logLaunchStep("finish");
        DevEnvBadge.showEnvBadge(this);
    }

    private void initVideo() {
        // Builds an android.resource URI from the package name and the raw resource id.
        String uri = "android.resource://" + getApplicationContext().getPackageName() + "/";
        Uri video = Uri.parse(uri + R.raw.login_ms_video);
        mVideoview.setVideoURI(video);
        // Playback starts immediately; onPrepared starts it again and turns on looping, so the
        // clip repeats.
        mVideoview.start();

        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    private void initTermsText() {
        TextClickable textClickable = new TextClickable();
        StringBuilder colorTermBuilder = new StringBuilder();
        // Joins the two localized phrases with '|' so the compiled pattern matches either one.
        colorTermBuilder.append(getString(R.string.terms_of_use)).append('|').append(getString(R.string.private_policy_capitalize));
        textClickable.addPattern(Pattern.compile(colorTermBuilder.toString()), 0);
        textClickable.attachTo(mTermOfUsePrivacyPolicy);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {

            @Override
            public void onClick(View widget, String text, int index) {
                // The clicked text is compared with the same localized strings to choose a page;
                // text that matches neither does nothing.
                if (text.equals(getString(R.string.terms_of_use))) {
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.videoapp.example/term.html", text);
                } else if (text.equals(getString(R.string.private_policy_capitalize))) {
                    AppNavigator.openWebViewDefault(currentActivity, "https://www.videoapp.example/privacy.html", text);
                }

            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Both phrases are drawn in bold white.
                paint.setFakeBoldText(true);
                paint.setColor(getResources().getColor(R.color.white));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Video playback follows the activity: it resumes here and pauses in onPause.
        if (mVideoview != null)
            mVideoview.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoview != null)
            mVideoview.pause();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. Only the phone branch attaches its click event to the
        // onboarding session; the username branch sends a plain event.
        if(v == phoneView) {
            OnboardingSession.getInstance().start("PHONE", getState());

            //统计在这里
            OnboardingSession.attachToEvent(createUserEvent("USER_CLICK", (Object) "PHONE_SIGNUP")).send();
            startActivity(new Intent(this, ChinaLoginPhoneActivity.class));
        } else if(v == qqView) {
            OnboardingSession.getInstance().start("QQ", getState());
            thirdLoginPresenter.loginWithQq();
        } else if(v == weChatView) {
            OnboardingSession.getInstance().start("WECHAT", getState());
            thirdLoginPresenter.loginWithWechat();
        } else if(v == weiboView) {
            OnboardingSession.getInstance().start("WEIBO", getState());
            thirdLoginPresenter.loginWithWeibo();
        } else if(v == userNameLoginView) {
            //统计：log in Click
            createUserEvent("USER_CLICK", (Object) "LOG_IN").send();
            AppNavigator.openSignIn(this);
        }
    }

    @Override
    public void onLoginStart() {
        // Each callback skips its UI work when isFinishedOnPause returns true.
        if (!isFinishedOnPause())
            this.mLoadingView.show();
    }

    @Override
    public void onLoginError(int isNew) {
        if (!isFinishedOnPause()) {
            hideLoadingView();
            AppNavigator.openRecommendUsers(currentActivity);

            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginSuccess() {
        if (!isFinishedOnPause()) {
            hideLoadingView();
            AppNavigator.openHomeOrWelcome(currentActivity);

            MusicallyApplication.getInstance().clearActivityStack();
        }
    }

    @Override
    public void onLoginError(String errorCode) {
        // The toast is shown even when the activity is finishing; only hiding the loading view is
        // guarded.
        if (!StringUtils2.isBlank(errorCode))
            NetworkToastHelper.showToast(currentActivity, errorCode);

        if (!isFinishedOnPause())
            hideLoadingView();
    }

    private void hideLoadingView() {
        // Going through runOnUiThread lets this be called from any thread; the null check covers a
        // view that is no longer bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the current time on every focus change, whether focus is gained or lost.
        SysResponseTracker.reportSysResponse("LAUNCH_ONBOARDING", new Date().getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter created in onCreate once the activity is destroyed.
        if (thirdLoginPresenter != null)
            thirdLoginPresenter.release();
    }
}
