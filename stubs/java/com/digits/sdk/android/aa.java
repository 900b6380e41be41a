// Stand-in for the Digits SDK's entry point (obfuscated name aa): phone sign-in is not available, so authenticating reports a failure.
package com.digits.sdk.android;

public final class aa {
    private aa() {
    }

    public static void a(i config) {
        if (config.callback != null) {
            config.callback.a(new DigitsException("Phone sign-in is not available"));
        }
    }
}
