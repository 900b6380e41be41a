/*
 * Tracks whether a usable Twitter session exists and starts authorization for sharing, acting as
 * its own result callback by extending c<n>. isAuthorized reads the active session's
 * TwitterAuthToken and accepts it only when its b and c strings are non-empty and its a() returns
 * false. authorize creates an i on first use and calls its a with the activity and this handler.
 * handleActivityResult forwards results to that i only once it exists. The two a overloads report
 * success or failure to the listener under SHARE_TYPE_TWITTER_SILENT.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.h;
import com.twitter.sdk.android.core.identity.i;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.n;

public class TwitterShareHandler extends c<n> implements ShareHandler {

    private ShareListener listener;

    /**
     * Created on first authorize and reused afterward; until then, handleActivityResult does
     * nothing.
     */
    private i authHandler;

    @Override
    public boolean isAuthorized(ShareType shareType) {
        n session = l.c()
                .getSessionManager()
                .getActiveSession();
        // No session or no token means not authorized.
        if (session != null) {
            TwitterAuthToken authToken = session.d();
            if (authToken != null) {
                return !TextUtils.isEmpty(authToken.b)
                        && !TextUtils.isEmpty(authToken.c)
                        && !authToken.a();
            }
        }
        return false;
    }

    @Override
    public void authorize(ShareType shareType, Activity activity) {
        if (authHandler == null) {
            authHandler = new i();
        }
        // This handler is passed as the callback, and its two a overloads report to the listener.
        authHandler.a(activity, this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHandler != null) {
            authHandler.a(requestCode, resultCode, data);
        }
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
    public void a(h<n> twitterResult) {
        if (listener != null) {
            listener.onShareSucceeded(ShareType.SHARE_TYPE_TWITTER_SILENT);
        }
    }

    @Override
    public void a(TwitterException e) {
        if (listener != null) {
            listener.onShareFailed(ShareType.SHARE_TYPE_TWITTER_SILENT);
        }
    }
}
