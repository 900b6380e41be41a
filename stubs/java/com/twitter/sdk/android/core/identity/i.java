// Stand-in for Twitter Kit's TwitterAuthClient (obfuscated name i): no Twitter client or app key is available, so authorizing reports a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.n;

public class i {
    /** Starts authorizing: answers the callback with a failure. */
    public void a(Activity activity, c<n> callback) {
        if (callback != null) {
            callback.a(new TwitterException("Twitter sign-in is not available"));
        }
    }

    /** Result of the authorize activity; none was started. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
