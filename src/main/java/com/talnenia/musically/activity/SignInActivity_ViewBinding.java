/*
 * Connects SignInActivity to its layout. The constructor looks up each required view in source,
 * stores the typed views in the target's fields, and attaches debounced click listeners that call
 * the matching target methods. unbind reverses this: it nulls the target's view fields, removes
 * each click listener, drops the held views and then lets the base class unbind. The target
 * reference doubles as a state flag, so a second unbind throws IllegalStateException.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class SignInActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses it to detect a second call.
     */
    private SignInActivity target;

    /**
     * Clickable views are kept here only so that unbind can remove their listeners.
     */
    private View viewBtnLogIn;
    private View viewFbLoginBtn;
    private View viewInsLoginBtn;
    private View viewTwLoginBtn;
    private View viewLoginPhone;
    private View viewLoginQq;
    private View viewLoginWechat;
    private View viewLoginWeibo;
    private View viewLoginFacebook;

    public SignInActivity_ViewBinding(SignInActivity target, View source) {
        // Base bindings are set up first, before this screen's views.
        super(target, source);
        this.target = target;

        // The description string names the field in the error raised if the view is missing or has
        // the wrong type.
        target.mEdtMailAddress = Utils.findRequiredViewAsType(source, R.id.tx_mail_address, "field 'mEdtMailAddress'", EditText.class);
        target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.tx_password, "field 'mEdtPassword'", EditText.class);
        View view;
        // One lookup serves both the mBtnLogIn field and the attemptLogin listener, so the same
        // view is cast and remembered.
        view = Utils.findRequiredView(source, R.id.btn_log_in, "field 'mBtnLogIn' and method 'attemptLogin'");
        target.mBtnLogIn = Utils.castView(view, R.id.btn_log_in, "field 'mBtnLogIn'", TextView.class);
        viewBtnLogIn = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
        // logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.attemptLogin();
            }
        });
        // Plain View lookups with no cast, since the two layout containers are used only for
        // visibility.
        target.mLoginButtonLayout = Utils.findRequiredView(source, R.id.login_button_layout, "field 'mLoginButtonLayout'");
        target.chinaLoginLayout = Utils.findRequiredView(source, R.id.china_login_layout, "field 'chinaLoginLayout'");
        target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_password, "field 'mTvForgetPwd'", TextView.class);
        // Views used only for clicks are not stored on the target, only in this binding.
        view = Utils.findRequiredView(source, R.id.fb_login_btn, "method 'logInWithFacebook'");
        viewFbLoginBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logInWithFacebook();
            }
        });
        view = Utils.findRequiredView(source, R.id.ins_login_btn, "method 'logInWithInstagram'");
        viewInsLoginBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logInWithInstagram();
            }
        });
        view = Utils.findRequiredView(source, R.id.tw_login_btn, "method 'logInWithTwitter'");
        viewTwLoginBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logInWithTwitter();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_phone, "method 'loginInWithPhone'");
        viewLoginPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginInWithPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_qq, "method 'loginWithQq'");
        viewLoginQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginWithQq();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_wechat, "method 'loginWithWechat'");
        viewLoginWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginWithWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_weibo, "method 'loginWithWeibo'");
        viewLoginWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginWithWeibo();
            }
        });
        // A second Facebook button calls loginWithFacebook, which is separate from
        // logInWithFacebook above.
        view = Utils.findRequiredView(source, R.id.login_facebook, "method 'loginWithFacebook'");
        viewLoginFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginWithFacebook();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled before the target's fields are cleared.
        SignInActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mEdtMailAddress = null;
            target.mEdtPassword = null;
            target.mBtnLogIn = null;
            target.mLoginButtonLayout = null;
            target.chinaLoginLayout = null;
            target.mTvForgetPwd = null;
            // Each listener is removed before its view is dropped, so the views stop calling into
            // the released target.
            this.viewBtnLogIn.setOnClickListener(null);
            this.viewBtnLogIn = null;
            this.viewFbLoginBtn.setOnClickListener(null);
            this.viewFbLoginBtn = null;
            this.viewInsLoginBtn.setOnClickListener(null);
            this.viewInsLoginBtn = null;
            this.viewTwLoginBtn.setOnClickListener(null);
            this.viewTwLoginBtn = null;
            this.viewLoginPhone.setOnClickListener(null);
            this.viewLoginPhone = null;
            this.viewLoginQq.setOnClickListener(null);
            this.viewLoginQq = null;
            this.viewLoginWechat.setOnClickListener(null);
            this.viewLoginWechat = null;
            this.viewLoginWeibo.setOnClickListener(null);
            this.viewLoginWeibo = null;
            this.viewLoginFacebook.setOnClickListener(null);
            this.viewLoginFacebook = null;
            // Base bindings are cleared last, mirroring the constructor's order.
            super.unbind();
        }
    }
}
