/*
 * Shows a small sign-in dialog to a visitor who is not logged in, offering phone, QQ, WeChat,
 * Weibo and username options. The owner builds it, gives it a LoginListener, and calls initView
 * before each show. initView inflates the layout and wires the five option views to this dialog's
 * onClick. onClick passes the choice to the listener, or opens the sign-in screen for the username
 * option, and then dismisses. show widens the window to nearly the full display width.
 */
package com.talnenia.musically.unlogin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnenia.musically.R;

import app.media.AppNavigator;
import app.media.ScreenUtils;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private UnLoginUserHeadView.LoginListener loginListener;
    private View usernameLoginView, phoneLoginView, qqLoginView, wechatLoginView, weiboLoginView;

    public LoginDialog(Context context) {
        // Theme 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        // The no-title feature must be requested before any content is set, which is why it is in
        // the constructor and not in initView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //这里初始化UI
    public void initView() {
        // The owner calls this before every show; each call sets the content again and re-fetches
        // the option views, so the fields and listeners match the current layout.
        setContentView(R.layout.layout_login_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); //设置透明背景
        phoneLoginView = findViewById(R.id.login_phone);
        qqLoginView = findViewById(R.id.login_qq);
        wechatLoginView = findViewById(R.id.login_wechat);
        weiboLoginView = findViewById(R.id.login_weibo);
        usernameLoginView = findViewById(R.id.username_login_view);
        phoneLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        usernameLoginView.setOnClickListener(this);
        setCanceledOnTouchOutside(true); //点击外部消失

    }

    public void setLoginListener(UnLoginUserHeadView.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onClick(View v) {//登录的点击事件
        // Views are matched by identity against the fields set in initView; with a null listener
        // the callback is skipped but the dialog still closes.
        if (v == phoneLoginView) {
            if (loginListener != null) {
                loginListener.onPhoneLoginClick();
            }
        } else if (v == qqLoginView) {
            if (loginListener != null) {
                loginListener.onQqLoginClick();
            }
        } else if (v == wechatLoginView) {
            if (loginListener != null) {
                loginListener.onWechatLoginClick();
            }
        } else if (v == weiboLoginView) {
            if (loginListener != null) {
                loginListener.onWeiboLoginClick();
            }
        } else if (v == usernameLoginView) {
            // The username option does not go through the listener and navigates directly.
            AppNavigator.openSignIn(getContext());
        }
        // Runs for every click, including one that matched no option.
        dismiss();

    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: on a 1080-pixel-wide display where dpToPx(82) returns 246, the dialog becomes
        // 834 pixels wide.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dpToPx(82);
        getWindow().setAttributes(params);
    }
}
