// Stand-in for Twitter Kit's TwitterCore (obfuscated name l): c() the instance, e() the auth config (no consumer key here), getSessionManager() the sessions.
package com.twitter.sdk.android.core;

public class l {
    private static final l INSTANCE = new l();
    private final TwitterAuthConfig authConfig = new TwitterAuthConfig(null, null);
    private final SessionManager<n> sessionManager = new SessionManager<n>();

    public static l c() {
        return INSTANCE;
    }

    public TwitterAuthConfig e() {
        return authConfig;
    }

    public SessionManager<n> getSessionManager() {
        return sessionManager;
    }
}
