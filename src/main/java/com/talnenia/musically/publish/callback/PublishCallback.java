/*
 * Receives MusicalPublisher's progress and outcome; server failures arrive through onSuccess,
 * thrown exceptions through onPublishError.
 */
package com.talnenia.musically.publish.callback;

import com.talnenia.lively.service.error.ResponseError;

/**
 * 上传发布，Presenter拥有Callback
 */
public interface PublishCallback {

    void onProgress(int percent);

    void onSuccess(ResponseError responseError);

    void onPublishError(Exception exception);

    void onComplete();
}
