/*
 * A ServerResponseException built from a message and an error code, passing null as the first
 * superclass argument.
 */
package com.talnenia.musically.network.retrofit;

import com.talnenia.musically.network.retrofitmodel.error.ServerResponseException;

public class MusBaseException extends ServerResponseException {

    public MusBaseException(String msg, String errorCode) {
        super(null, errorCode, msg);
    }

    /**
     * Returns the same text as getMessage.
     */
    public String getErrorMessage() {
        return getMessage();
    }
}
