// Stand-in for Twitter Kit's TwitterSession (obfuscated name n): a() user id, b() user name, d() auth token.
package com.twitter.sdk.android.core;

public class n {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public n(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public long a() {
        return userId;
    }

    public String b() {
        return userName;
    }

    public TwitterAuthToken d() {
        return authToken;
    }
}
