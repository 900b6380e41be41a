// Stand-in for the Digits SDK's AuthCallback (obfuscated name g): a(session, phone) on success, a(DigitsException) on failure.
package com.digits.sdk.android;

public interface g {
    void a(ar session, String phoneNumber);

    void a(DigitsException exception);
}
