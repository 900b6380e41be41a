/*
 * Callback contract for reporting a result or state change with an integer code, percentage
 * progress, and failures carrying a request code, ResponseDTO, text and exception.
 */
package com.talnenia.musically.utils.musmanager;

import net.torberen.mus.dto.ResponseDTO;

public interface ManagerCallback {
    void onResult(Object result, int requestCode);
    void onStateChanged(Object result,int state);
    void onProgress(int percentage);
    void onFailure(int requestCode, ResponseDTO dto, String text, Exception exception);
}
