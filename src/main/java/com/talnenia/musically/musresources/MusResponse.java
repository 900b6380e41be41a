/*
 * Generic serializable envelope for server replies, holding a success flag, error details, a
 * timestamp and a typed result payload; only success and result can be read from outside, and
 * toString shows the rest.
 */
package com.talnenia.musically.musresources;

import java.io.Serializable;

public class MusResponse<T> implements Serializable {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private String errorTitle;
    private boolean fallback;
    private T result;
    private long timestamp;
    private boolean fail;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    /**
     * Lists every field for logging, and the result is printed through its own toString.
     */
    @Override
    public String toString() {
        return "MusResponse{" +
            "success=" + success +
            ", errorCode='" + errorCode + '\'' +
            ", errorMsg='" + errorMsg + '\'' +
            ", errorTitle='" + errorTitle + '\'' +
            ", fallback=" + fallback +
            ", result=" + result +
            ", timestamp=" + timestamp +
            ", fail=" + fail +
            '}';
    }
}
