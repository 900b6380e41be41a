/*
 * Handles Sina Weibo login through the ShareSDK platform object obtained from PlatformManager.
 * authorize sets this handler as the platform's action listener and starts a login only when the
 * current authorization is not valid. onComplete then reports success, and onError or onCancel
 * report failure, all under SHARE_TYPE_SINAWEIBO_SILENCE. If the platform cannot be obtained,
 * authorize reports failure at once. Activity results are ignored, and sharing is passed to
 * ShareDispatcher.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import java.util.HashMap;

public class SinaWeiboShareHandler implements PlatformActionListener, ShareHandler {

    private SinaWeibo weibo;

    private ShareListener listener;

    public SinaWeiboShareHandler() {
        // The platform is fetched here, and again by authorize if it was not available yet.
        // isAuthorized fetches it again on each call and treats
        // null as not authorized.
        this.weibo = (SinaWeibo) PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
    }

    @Override
    public boolean isAuthorized(ShareType shareType) {
        Platform platform = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        if (null == platform) {
            return false;
        }
        return platform.isAuthValid();
    }

    @Override
    public void authorize(ShareType shareType, Activity activity) {
        if (weibo == null) {
            weibo = (SinaWeibo) PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        }
        if (weibo == null) {
            if (listener != null) {
                // Failure is reported immediately, so the caller's toggle is reset without waiting
                // for a callback.
                listener.onShareFailed(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE);
            }
            return;
        }
        // When the login is already valid, nothing happens and no callback is sent, so the
        // listener hears nothing.
        if (!weibo.isAuthValid()) {
            weibo.setPlatformActionListener(this);
            weibo.authorize();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(Context context, ShareType shareType, Musical musical) {
        ShareDispatcher.share(context, shareType, musical);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (listener != null) {
            listener.onShareSucceeded(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (listener != null) {
            listener.onShareFailed(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (listener != null) {
            listener.onShareFailed(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE);
        }
    }
}
