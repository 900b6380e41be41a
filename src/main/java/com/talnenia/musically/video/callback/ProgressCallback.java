package com.talnenia.musically.video.callback;

/**
 * Hears a musical being made ready for sharing: its start, its progress as display text, the id
 * of the ready musical, or the message of the failure; onShareRequested asks the view to share.
 */
public interface ProgressCallback {

    void onProgress(String progress);

    void onStart();

    void onMusicalReady(Long musicalId);

    void onError(String msg);

    void onShareRequested();
}
