package app.media;

import android.opengl.GLES20;

/**
 * A reference-counted video frame texture. Each holder calls retain, and release when done; the
 * last release hands the texture back to its owner, unless it was marked invalid.
 */
public abstract class ExtendedVideoInfo {

    private int refCount;
    private boolean invalid;
    private boolean handedBack;

    public abstract int getTextureId();

    /**
     * A framebuffer with this texture attached, for drawing into it.
     */
    public abstract int getFramebufferId();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Called when the last holder releases a valid texture.
     */
    protected abstract void onLastRelease();

    public synchronized ExtendedVideoInfo retain() {
        if (refCount == 0) {
            handedBack = false;
        }
        refCount++;
        return this;
    }

    public void release() {
        boolean last;
        synchronized (this) {
            if (refCount <= 0) {
                return;
            }
            refCount--;
            last = refCount == 0 && !invalid && !handedBack;
            if (last) {
                handedBack = true;
            }
        }
        if (last) {
            onLastRelease();
        }
    }

    /**
     * Ends every remaining hold and hands the texture back to its owner, once per acquisition:
     * a frame its last release already handed back is not handed back twice.
     */
    public void recycle() {
        boolean back;
        synchronized (this) {
            refCount = 0;
            back = !invalid && !handedBack;
            handedBack = true;
        }
        if (back) {
            onLastRelease();
        }
    }

    public synchronized int getRefCount() {
        return refCount;
    }

    /**
     * After this, the last release no longer hands the texture back.
     */
    public synchronized void markInvalid() {
        invalid = true;
    }

    /**
     * Waits until the GL commands issued on this thread's context, such as draws reading this
     * texture, have finished, so its owner can write into it again once it is handed back.
     */
    public void finishFrame() {
        GLES20.glFinish();
    }
}
