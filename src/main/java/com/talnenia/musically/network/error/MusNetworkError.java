/*
 * An enum whose one constant holds a string error code, which getErrorCode returns.
 */
package com.talnenia.musically.network.error;

public enum MusNetworkError {
    ERROR_NOT_FOUND("11031");
    private String mErrorCode;

    MusNetworkError(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
