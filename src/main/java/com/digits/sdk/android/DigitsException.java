package com.digits.sdk.android;

import android.text.TextUtils;

import com.digits.sdk.android.models.AuthConfigResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterException;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

/**
 * Exception for handling authentication errors.
 */
public class DigitsException extends RuntimeException {
    private final AuthConfigResponse config;
    private final int errorCode;

    public DigitsException(String message) {
        // -1 means no API error code. The config is an empty AuthConfigResponse rather than null.
        this(message, -1, new AuthConfigResponse());
    }

    public DigitsException(String message, int errorCode, AuthConfigResponse config) {
        super(message);
        this.errorCode = errorCode;
        this.config = config;
    }

    /**
     * Read auth config response from JSON string.
     */
    static AuthConfigResponse parseAuthConfig(String responseJson) {
        final Gson gson = new Gson();
        try {
            return gson.fromJson(responseJson, AuthConfigResponse.class);
        } catch (JsonSyntaxException e) {
            Fabric.getLogger().e("Digits", "Invalid json: " + responseJson, e);
            return new AuthConfigResponse();
        }
    }

    /**
     * Get the digits exception for a failed API call.
     *
     * @param messages   error messages
     * @param twException exception for when the receive API call was not successful.
     * @return the specific DigitsException object, fits the error code.
     */
    public static DigitsException create(ErrorMessages messages, TwitterException twException) {
        final DigitsException exception;
        if (twException instanceof TwitterApiException) {
            final TwitterApiException apiException = (TwitterApiException) twException;
            final String errorMsg = getMessageForApiError(messages, apiException);
            final AuthConfigResponse response = readAuthConfig(apiException.getResponse());

            exception = createException(apiException.getErrorCode(), errorMsg, response);
        } else {
            // determine the message here by checking the exception cause
            if (twException.getCause() instanceof IOException) {
                // network error
                exception = new DigitsException(messages.getNetworkError());
            } else {
                // generic error
                exception = new DigitsException(messages.getUnknownError());
            }
        }
        return exception;
    }

    private static DigitsException createException(int twErrorCode, String errorMsg,
            AuthConfigResponse config) {
        // Checked in order: 32 gives CouldNotAuthenticateException, 286 gives
        // OperatorUnsupportedException, codes in isUnrecoverable give UnrecoverableException, and
        // anything else gives a plain DigitsException.
        return twErrorCode == 32 ? new CouldNotAuthenticateException(errorMsg, twErrorCode, config)
                : twErrorCode == 286
                        ? new OperatorUnsupportedException(errorMsg, twErrorCode, config)
                        : isUnrecoverable(twErrorCode)
                                ? new UnrecoverableException(errorMsg, twErrorCode, config)
                                : new DigitsException(errorMsg, twErrorCode, config);
    }

    /**
     * Related to the error codes in the digits api
     *
     * @return error message that can be shown to the user.
     */
    private static String getMessageForApiError(ErrorMessages messages, TwitterApiException e) {
        return messages.getMessage(e.getErrorCode());
    }

    private static boolean isUnrecoverable(int code) {
        return code == 269
                || code == 235
                || code == 237
                || code == 299
                || code == 284;
    }

    /**
     * Read the config response from an API response
     *
     * @param response API response
     * @return AuthConfigResponse object
     */
    public static AuthConfigResponse readAuthConfig(retrofit2.Response response) {
        // Any failure while reading the body is logged. An empty body and a failure both fall back
        // to an empty config.
        try {
            final String responseJson = response.errorBody().source().buffer().clone().readUtf8();

            if (!TextUtils.isEmpty(responseJson)) {
                return parseAuthConfig(responseJson);
            }
        } catch (Exception e) {
            // swallow errors reading response, fallback if not present
            Fabric.getLogger().e("Digits", "Unexpected response", e);
        }

        return new AuthConfigResponse();
    }

    public AuthConfigResponse getConfig() {
        return config;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
