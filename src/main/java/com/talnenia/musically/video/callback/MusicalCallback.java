package com.talnenia.musically.video.callback;

/**
 * Hears a musical being loaded: its start, then the loaded item or the message of the failure.
 */
public interface MusicalCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onFailure(String msg);
}
