// Stand-in for Twitter Kit's TwitterCore (obfuscated name l): c() the instance, e() the auth config (no consumer key here).
package com.twitter.sdk.android.core;

public class l {
    private static final l INSTANCE = new l();
    private final TwitterAuthConfig authConfig = new TwitterAuthConfig(null, null);

    public static l c() {
        return INSTANCE;
    }

    public TwitterAuthConfig e() {
        return authConfig;
    }
}
