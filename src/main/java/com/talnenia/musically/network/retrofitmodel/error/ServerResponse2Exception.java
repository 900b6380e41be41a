/*
 * Carries a server error code, title and message as an IOException. CommonErrorAction.handleError
 * copies these three values into a ServerResponseException for display, and the message itself is
 * kept by the superclass and read back through getMessage.
 */
package com.talnenia.musically.network.retrofitmodel.error;

import java.io.IOException;

public class ServerResponse2Exception extends IOException {

    private String mErrorTitle;

    private String mErrorCode;

    /**
     * Arbitrary payload attached after construction through setResult; it is left out of toString.
     */
    private Object mResult;

    public ServerResponse2Exception(String code, String title, String message) {
        super(message);
        this.mErrorCode = code;
        this.mErrorTitle = title;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }

    public void setResult(Object result) {
        this.mResult = result;
    }

    @Override
    public String toString() {
        // Uses the ServerResponseException label, so this text alone cannot tell the two classes
        // apart.
        return "ServerResponseException{" +
                "mErrorTitle='" + mErrorTitle + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", mMessage='" + getMessage() + '\'' +
                '}';
    }
}
