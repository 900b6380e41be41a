package com.talnenia.lively.service.error;

import app.media.ApiError;

/**
 * The live service's name for an API error (title, code, message); getMsg reads the message.
 */
public class ResponseError extends ApiError {

    public ResponseError(String title, String code, String msg) {
        super(title, code, msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
