/*
 * Represents a server-reported error as a Retrofit 1 ConversionException, so a converter can throw
 * it and RetrofitError reports it as a CONVERSION error whose cause CommonErrorAction unwraps. It
 * holds a code, a title, the message via the superclass and an optional result object.
 */
package com.talnenia.musically.network.retrofitmodel.error;

import retrofit.converter.ConversionException;

public class ServerResponseException extends ConversionException {

    private String mErrorTitle;

    private String mErrorCode;

    private Object mResult;

    public ServerResponseException(String code, String title, String message) {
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

    /**
     * The code is mutable, so handleServerError compares whatever value was set last.
     */
    public void setErrorCode(String errorCode){
        this.mErrorCode = errorCode;
    }

    /**
     * Result is separate from the error fields and is not copied when a ServerResponse2Exception
     * is rewrapped.
     */
    public void setResult(Object result) {
        this.mResult = result;
    }

    public Object getResult() {
        return mResult;
    }

    @Override
    public String toString() {
        return "ServerResponseException{" +
                "mErrorTitle='" + mErrorTitle + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", mMessage='" + getMessage() + '\'' +
                '}';
    }
}
