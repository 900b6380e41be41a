package com.talnenia.musically.network.callback;

/**
 * Receives the parsed result of a network request.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
