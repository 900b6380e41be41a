// Stand-in for the Digits SDK's AuthClient: phone sign-in is not available, so starting it reports a failure.
package com.digits.sdk.android;

public class AuthClient {
    public void startAuthentication(AuthRequest request) {
        if (request.callback != null) {
            request.callback.failure(new DigitsException("Phone sign-in is not available"));
        }
    }
}
