// Stand-in for the Digits SDK's UnrecoverableException.
package com.digits.sdk.android;

import com.digits.sdk.android.models.AuthConfigResponse;

public class UnrecoverableException extends DigitsException {
    public UnrecoverableException(String message, int errorCode, AuthConfigResponse config) {
        super(message, errorCode, config);
    }
}
