// Stand-in for the Digits SDK's AuthCallback as used by DigitsAuthButton.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(ar session, String phoneNumber);

    void failure(DigitsException exception);
}
