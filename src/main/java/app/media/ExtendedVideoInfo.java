package app.media;

/**
 * A reference-counted video frame texture. Each holder calls retain, and release when done; the
 * last release hands the texture back to its owner, unless it was marked invalid.
 */
public abstract class ExtendedVideoInfo {

    private int refCount;
    private boolean invalid;

    public abstract int getTextureId();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Called when the last holder releases a valid texture.
     */
    protected abstract void onLastRelease();

    public synchronized ExtendedVideoInfo retain() {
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
            last = refCount == 0 && !invalid;
        }
        if (last) {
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
}
