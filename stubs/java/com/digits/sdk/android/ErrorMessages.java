// Stand-in for the Digits SDK's ErrorMessages: the texts shown for sign-in errors.
package com.digits.sdk.android;

public class ErrorMessages {
    public String getMessage(int errorCode) {
        return "Phone sign-in failed (error " + errorCode + ").";
    }

    public String getNetworkError() {
        return "Network error, please try again.";
    }

    public String getUnknownError() {
        return "Something went wrong, please try again.";
    }
}
