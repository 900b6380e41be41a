package app.media;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Twitter login; succeeds with the session's token and secret joined by one space, the form the
 * server takes as a Twitter socialToken.
 */
public class TwitterPlatform extends SocialPlatform {
    private final com.twitter.sdk.android.core.identity.i authClient = new com.twitter.sdk.android.core.identity.i();

    public TwitterPlatform(Activity activity, AccountKitCallback callback) {
        super(activity, callback);
    }

    @Override
    public void start() {
        notifyStart();
        authClient.a(activity, new com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.n>() {
            @Override
            public void a(com.twitter.sdk.android.core.h<com.twitter.sdk.android.core.n> result) {
                TwitterAuthToken token = result.a.d();
                notifySuccess(token.b + " " + token.c);
            }

            @Override
            public void a(TwitterException exception) {
                notifyError(exception);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.a(requestCode, resultCode, data);
    }
}
