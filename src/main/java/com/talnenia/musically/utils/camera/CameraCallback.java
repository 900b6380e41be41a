/*
 * Receives camera preview frames with a rotation angle, plus notices when the preview surface
 * changes.
 */
package com.talnenia.musically.utils.camera;

public interface CameraCallback {
    void onFrame(byte[] pixel, int dir);
    void onPreviewChanged();
}
