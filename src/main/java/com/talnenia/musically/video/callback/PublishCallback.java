package com.talnenia.musically.video.callback;

import com.talnenia.musically.musservice.domain.Musical;

import app.media.ApiError;

/**
 * Hears a long video being published: its progress, then either the published musical, the
 * server's refusal or the exception that stopped it.
 */
public interface PublishCallback {

    void onUploadError(ApiError serverError);

    void onProgress(int percent);

    void onPublishError(Exception exception);

    void onUploadSuccess(Musical musical);
}
