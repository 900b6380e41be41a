/*
 * A ResultCallback that also receives transfer progress as block counts and a percentage.
 */
package com.talnenia.musically.network.request;

import com.talnenia.musically.network.callback.ResultCallback;

public interface ProgressCallback<T> extends ResultCallback<T> {
    public void onProgress(int totalBlockSize, int currentBlockSize, double percent);
}
