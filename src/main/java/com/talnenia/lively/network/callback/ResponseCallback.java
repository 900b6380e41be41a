/*
 * Generic callback that delivers either a typed result on success or the Throwable of a failure.
 */
package com.talnenia.lively.network.callback;

/**
 * Response Callback
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable e);
}
