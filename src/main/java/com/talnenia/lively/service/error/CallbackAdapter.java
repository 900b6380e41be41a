package com.talnenia.lively.service.error;

import com.talnenia.lively.network.callback.ResponseCallback;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Turns a request's ResponseDTO into a ServiceCallback result: the payload on success, the
 * response's error otherwise, and the exception's message on a transport failure. A null
 * response reaches neither method.
 */
public class CallbackAdapter<T> implements ResponseCallback<ResponseDTO<T>> {

    private final ServiceCallback<T> callback;

    public CallbackAdapter(ServiceCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseDTO<T> result) {
        if (result != null) {
            if (result.isSuccess()) {
                callback.onSuccess(result.getResult());
            } else {
                callback.onFailure(new ResponseError(result.getErrorTitle(), result.getErrorCode(), result.getErrorMsg()));
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        callback.onFailure(new ResponseError("", "", e.getMessage()));
    }
}
