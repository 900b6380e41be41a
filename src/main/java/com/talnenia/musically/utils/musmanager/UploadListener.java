/*
 * Callbacks for upload progress, errors with a code, DTO, text and exception, and state and result
 * updates.
 */
package com.talnenia.musically.utils.musmanager;

import net.torberen.mus.dto.ResponseDTO;

public interface UploadListener {

    void onProgress(int result);

    void onError(int what, ResponseDTO dto, String url, Exception exception);

    void onState(Object object, int i);

    void onResult(Object object, int i);

}
