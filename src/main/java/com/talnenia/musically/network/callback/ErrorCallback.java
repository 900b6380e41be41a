package com.talnenia.musically.network.callback;

/**
 * Receives the error of a network request that failed.
 */
public interface ErrorCallback {
    void onRequestError(Exception e);
}
