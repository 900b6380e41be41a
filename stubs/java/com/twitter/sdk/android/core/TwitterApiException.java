// Stand-in for Twitter Kit's TwitterApiException: an API error with its code and HTTP response.
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class TwitterApiException extends TwitterException {
    private final int errorCode;
    private final Response response;

    public TwitterApiException(Response response, int errorCode, String message) {
        super(message);
        this.response = response;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Response getResponse() {
        return response;
    }
}
