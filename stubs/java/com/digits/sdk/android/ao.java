// Stand-in for the Digits SDK's OAuth-echo signer (obfuscated name ao): no signing key exists here, so a() gives no auth headers.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.HashMap;
import java.util.Map;

public class ao {
    public ao(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
    }

    public Map<String, String> a() {
        return new HashMap<String, String>();
    }
}
