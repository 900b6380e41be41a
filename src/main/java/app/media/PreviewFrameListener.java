/*
 * Receives frames either as a pooled texture or as pixel bytes, with source and destination sizes,
 * rotation and mirroring, plus the EGL context the renderer currently uses.
 */
package app.media;

import android.opengl.EGLContext;

public interface PreviewFrameListener {

    void onSurfacePreviewFrame(ExtendedVideoInfo extendedVideoInfo,
            int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, boolean mirror,
            long timestamp);

    void onSurfacePreviewFrame(byte[] bg, int width, int height,
            int dstWidth, int dstHeight, int rotation, int format, boolean mirror, long timestamp);

    void onEglContextUpdate(EGLContext context);
}
