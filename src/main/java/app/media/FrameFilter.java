/*
 * Per-frame effect hook: the renderer polls its flags on each frame and calls process while it is
 * active.
 */
package app.media;

public interface FrameFilter {
    int process(int srcTexureId, int dstTextureId, int width, int height, float[] transformMatrix);

    void release();
    boolean isFilterActive();
    boolean shouldResetCheck();
    boolean isPreviewOnly();

    void onSizeChanged(int width, int height);
}
