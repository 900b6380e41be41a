package app.media;

import android.app.Activity;

import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.subscriber.LoginDummySubscriber;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Logs in with QQ, WeChat or Weibo: the platform (ShareSDK) authorizes the user, then the signed
 * social id and token go to the third-party login, which logs an existing account in or creates
 * one. The listener gets onLoginSuccess for an existing account, onLoginError(type) with the
 * sign-up type (-4 QQ, -5 WeChat, -6 Weibo, as ShareChannels names them) for a new one, and
 * onLoginError(message) when authorizing or the login fails.
 */
public class LoginPresenter implements PlatformActionListener {
    private static final int TYPE_QQ = -4;
    private static final int TYPE_WECHAT = -5;
    private static final int TYPE_WEIBO = -6;

    private final Activity activity;
    private final LoginActionListener listener;
    private Platform platform;
    private Subscription subscription;

    public LoginPresenter(Activity activity, LoginActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loginWithQq() {
        authorize(QQ.NAME);
    }

    public void loginWithWechat() {
        authorize(Wechat.NAME);
    }

    public void loginWithWeibo() {
        authorize(SinaWeibo.NAME);
    }

    /**
     * Drops the platform callback and any login still running, so nothing reaches a closed screen.
     */
    public void release() {
        if (platform != null) {
            platform.setPlatformActionListener(null);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void authorize(String name) {
        PlatformManager.getInstance().setPlatformDevInfo(name, ShareConfig.getPlatformConfig(activity));
        platform = PlatformManager.getInstance().getPlatform(name);
        if (platform == null) {
            return;
        }
        listener.onLoginStart();
        // A stored authorization is dropped so the user picks the account again.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.authorize();
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login(platform);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoginError(throwable == null ? "" : throwable.getMessage());
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoginError("");
            }
        });
    }

    private void login(Platform platform) {
        final String name = platform.getName();
        PlatformDb db = platform.getDb();
        String socialId = db.getUserId();
        String token = db.getToken();
        String screenName = db.getUserName();
        String sign = MusicallyNative.getInstance().socialSigning(AppGlobals.getContext(), socialId, token,
                screenName);
        HashMap<String, String> params = new HashMap<>(AppGlobals.toStringMap("social", socialName(name),
                "socialId", socialId, "socialToken", token, "socialScreenname", screenName, "sign", sign));
        subscription = DiscoverApi.thirdPartyLogin(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginDummySubscriber(activity) {
                    @Override
                    public void onLoginSuccess(User user) {
                        super.onLoginSuccess(user);
                        if (user.isRegistered()) {
                            listener.onLoginError(signUpType(name));
                        } else {
                            listener.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onLoginError(throwable.getMessage());
                    }
                });
    }

    private static String socialName(String platformName) {
        if (QQ.NAME.equals(platformName)) {
            return "qq";
        } else if (Wechat.NAME.equals(platformName)) {
            return "wechat";
        }
        return "weibo";
    }

    private static int signUpType(String platformName) {
        if (QQ.NAME.equals(platformName)) {
            return TYPE_QQ;
        } else if (Wechat.NAME.equals(platformName)) {
            return TYPE_WECHAT;
        }
        return TYPE_WEIBO;
    }
}
