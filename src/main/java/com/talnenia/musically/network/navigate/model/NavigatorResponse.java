/*
 * A generic envelope for a navigator reply. It holds success and fail flags, an error code,
 * message and title, a fallback flag, a timestamp and a result of type T. Only the result has a
 * getter.
 */
package com.talnenia.musically.network.navigate.model;

import java.io.Serializable;

public class NavigatorResponse<T> implements Serializable {

    private boolean success;
    private String errorCode;
    private String errorMsg;
    private String errorTitle;
    private boolean fallback;
    private long timestamp;
    private T result;
    private boolean fail;

    public T getResult() {
        return result;
    }


    @Override
    public String toString() {
        return "NavigatorResponse{" +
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
