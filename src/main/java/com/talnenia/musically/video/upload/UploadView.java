package com.talnenia.musically.video.upload;

/**
 * The screen that runs the export chain for a MusicalUploader.
 */
public interface UploadView {

    /**
     * Runs the export chain again from its first stage.
     */
    void retryUpload();
}
