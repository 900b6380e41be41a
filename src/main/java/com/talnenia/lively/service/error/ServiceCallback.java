package com.talnenia.lively.service.error;

import com.talnenia.lively.common.util.LogUtils;

/**
 * The result of a live service call. A failure arrives at onFailure, which hands it to onError;
 * callers override whichever of the two they handle. Unhandled errors are logged.
 */
public abstract class ServiceCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailure(ResponseError error) {
        onError(error);
    }

    public void onError(ResponseError error) {
        LogUtils.warn("service call failed: %s", error);
    }
}
