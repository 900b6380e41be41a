package com.digits.sdk.android;

import com.digits.sdk.android.models.AuthConfigResponse;

/**
 * Exception for when we could not verify that user has ownership of the
 * authenticated phone.
 */
public class CouldNotAuthenticateException extends DigitsException {
    public CouldNotAuthenticateException(String message) {
        super(message);
    }

    /**
     * DigitsException.create uses this for API error code 32, keeping the code and config.
     */
    public CouldNotAuthenticateException(String message, int errorCode, AuthConfigResponse config) {
        super(message, errorCode, config);
    }
}
