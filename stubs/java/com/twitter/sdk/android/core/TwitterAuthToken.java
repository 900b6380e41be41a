// Stand-in for Twitter Kit's TwitterAuthToken; fields b (token) and c (secret) and a() (expired) keep the obfuscated names the callers use.
package com.twitter.sdk.android.core;

import java.io.Serializable;

public class TwitterAuthToken implements Serializable {
    public final String b;
    public final String c;

    public TwitterAuthToken(String token, String secret) {
        this.b = token;
        this.c = secret;
    }

    /** Whether the token has expired; these tokens carry no expiry. */
    public boolean a() {
        return false;
    }
}
