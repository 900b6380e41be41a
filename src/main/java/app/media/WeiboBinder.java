/*
 * Links and unlinks the current account with Weibo. bindWeibo registers the app config, removes
 * any existing authorisation and starts authorize with this object as the PlatformActionListener.
 * The result arrives in onComplete, onError or onCancel and is forwarded to the WeiboAuthCallback.
 * bindThirdAccount and unbindThirdAccount call the app's server through Retrofit, and their
 * responses are handled on the main thread. A successful bind sets the social id and screen name
 * on the current user, and a successful unbind also removes the local Weibo account.
 */
package app.media;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class WeiboBinder implements PlatformActionListener {

    private Context context;
    /**
     * bindWeibo and the platform callbacks null-check this, but the two server-call methods use it
     * directly, so they need a callback supplied.
     */
    private WeiboAuthCallback callback;

    public WeiboBinder(Context context, WeiboAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void bindWeibo() {
        if (callback != null){
            callback.onAuthStart();
        }
        HashMap<String, Object> hashMap = ShareConfig.getPlatformConfig(context);

        PlatformManager.getInstance().setPlatformDevInfo(SinaWeibo.NAME, hashMap);
        Platform weibo = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);

        if (weibo != null) {
            // A still-valid authorisation is removed first, so every bind asks the user to
            // authorise again.
            if (weibo.isAuthValid()) {
                weibo.removeAccount(true);
            }
            weibo.setPlatformActionListener(this);
            weibo.SSOSetting(false);
            weibo.authorize(new String[]{"follow_app_official_microblog"});
        }
    }

    /**
     * The native signing call covers openId, unionId and name; expiriesIn is sent as given without
     * being signed.
     */
    public void bindThirdAccount(final String openId, final String unionId, final String name, final String expiriesIn) {

        String signature = MusicallyNative.getInstance()
                .socialSigning(AppGlobals.getContext(), openId, unionId, name);

        BaseNavigateResult result = DiscoverNavigator.bindWeiboResult();
        RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
                .bindChinaThird(result.getPath(), SinaWeibo.NAME.toLowerCase(), openId, unionId, name,
                        "YOUR_WEIBO_APP_KEY", expiriesIn, signature)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Void>>() {

                    @Override
                    public void onNext(MusResponse<Void> response) {
                        // On success the current user object gets the social id and name, and no
                        // callback is fired. A failure response passes its error message to
                        // onAuthError.
                        if (response.isSuccess()) {
                            DaoFactory.getResourceDao().getCurrentUser().setSocialId(openId);
                            DaoFactory.getResourceDao().getCurrentUser().setSocialScreenName(name);
                        } else {
                            callback.onAuthError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onAuthError(e.getMessage());
                    }
                });
    }

    public void unbindThirdAccount(String name) {
        // onAuthStart fires before the request is sent, just as it does in bindWeibo.
        callback.onAuthStart();
        BaseNavigateResult result = DiscoverNavigator.unbindWeiboResult();
        RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
                .unBindChinaThird(result.getPath(), SinaWeibo.NAME.toLowerCase(), name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<Void>>() {

                    @Override
                    public void onNext(MusResponse<Void> response) {
                        // The local account is removed only after the server confirms the unbind.
                        // The cast below requires getPlatform to return a SinaWeibo.
                        if (response.isSuccess()) {
                            Platform weibo = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
                            ((SinaWeibo) weibo).removeAccount(true);
                            callback.onUnbindSuccess();
                        } else {
                            callback.onAuthError(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onAuthError(e.getMessage());
                    }
                });
    }

    /**
     * The platform's result map is passed to onAuthSuccess unchanged.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (callback != null) {
            callback.onAuthSuccess(hashMap);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (callback != null) {
            callback.onAuthError(throwable.getMessage());
        }
    }

    /**
     * A cancelled authorisation is reported through onAuthError with an empty string as the
     * message.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        if (callback != null) {
            callback.onAuthError("");
        }
    }
}
