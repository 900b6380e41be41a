// Stand-in for Twitter Kit's Result (obfuscated name h): field a holds the data.
package com.twitter.sdk.android.core;

public class h<T> {
    public final T a;

    public h(T data) {
        this.a = data;
    }
}
