// Stand-in for the Digits SDK's DigitsSession (obfuscated name ar): d() is its auth token.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class ar {
    private final TwitterAuthToken authToken;

    public ar(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken d() {
        return authToken;
    }
}
