/*
 * Receives the source URL and the local file path once a video is available.
 */
package com.talnenia.lively.service.download;

public interface DownloadCallback {

    void onDownloaded(String videoUrl, String filePath);
}
