/*
 * Routes share calls to one handler per platform while implementing ShareHandler itself, so
 * callers use a single object. The constructor registers Instagram, Sina Weibo, Twitter and
 * Facebook handlers and makes itself the listener of each. Their outcomes therefore pass through
 * to the one outer listener. Activity results are offered to every handler, and each decides
 * whether the result concerns it.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import java.util.HashMap;
import java.util.Map;

public class ShareManager implements ShareHandler, ShareHandler.ShareListener {

    private ShareListener listener;
    private Map<ShareType, ShareHandler> handlers;

    public ShareManager() {
        handlers = new HashMap<>();
        handlers.put(ShareType.SHARE_TYPE_INSTAGRAM, new InstagramShareHandler());
        handlers.put(ShareType.SHARE_TYPE_SINAWEIBO_SILENCE, new SinaWeiboShareHandler());
        handlers.put(ShareType.SHARE_TYPE_TWITTER_SILENT, new TwitterShareHandler());
        handlers.put(ShareType.SHARE_TYPE_FACEBOOK_SILENT, new FacebookShareHandler());
        for (ShareHandler handler : handlers.values()) {
            handler.setListener(this);
        }
    }

    @Override
    public boolean isAuthorized(ShareType shareType) {
        // shareType must be one of the four registered keys. Any other key returns null from the
        // map and throws NullPointerException here, and the same holds in authorize and share.
        return handlers.get(shareType).isAuthorized(shareType);
    }

    @Override
    public void authorize(ShareType shareType, Activity activity) {
        handlers.get(shareType).authorize(shareType, activity);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (ShareHandler handler : handlers.values()) {
            handler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(Context context, ShareType shareType, Musical musical) {
        handlers.get(shareType).share(context, shareType, musical);
    }

    @Override
    public void onShareSucceeded(ShareType type) {
        // Outcomes that arrive before setListener is called are dropped.
        if (listener != null) {
            listener.onShareSucceeded(type);
        }
    }

    @Override
    public void onShareFailed(ShareType type) {
        if (listener != null) {
            listener.onShareFailed(type);
        }
    }
}
