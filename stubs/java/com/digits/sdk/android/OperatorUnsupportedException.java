// Stand-in for the Digits SDK's OperatorUnsupportedException.
package com.digits.sdk.android;

import com.digits.sdk.android.models.AuthConfigResponse;

public class OperatorUnsupportedException extends DigitsException {
    public OperatorUnsupportedException(String message, int errorCode, AuthConfigResponse config) {
        super(message, errorCode, config);
    }
}
