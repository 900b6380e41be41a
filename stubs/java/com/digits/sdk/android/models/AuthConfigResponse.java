// Stand-in for the Digits SDK's AuthConfigResponse: the sign-in config parsed from an error body; e() is the obfuscated accessor the callers use.
package com.digits.sdk.android.models;

public class AuthConfigResponse {
    private boolean tosUpdate;

    public boolean e() {
        return tosUpdate;
    }
}
