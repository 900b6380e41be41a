// Stand-in for Twitter Kit's Callback (obfuscated name c): a(h) on success, a(TwitterException) on failure.
package com.twitter.sdk.android.core;

public abstract class c<T> {
    public abstract void a(h<T> result);

    public abstract void a(TwitterException exception);
}
