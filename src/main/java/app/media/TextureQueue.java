/*
 * Bounded pool of fixed-size GL textures that hands out free textures, creates new ones up to
 * maxCount, and otherwise blocks until one is returned. Each texture is created with this queue as
 * its release callback, so onRelease puts it back on the free list and wakes waiters. Two lists
 * are kept, each guarded by locking the list itself, and the free list's monitor also serves for
 * wait and notify. invalidate marks textures still in use as invalid, destroys all of them and
 * empties the pool.
 */
package app.media;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class TextureQueue implements GlTexture.ReleaseCallback {

    private final int width;
    private final int height;
    private final int maxCount;
    private final boolean useSampler;
    /**
     * allTextures holds every texture created and not yet destroyed; freeTextures is the returned
     * subset awaiting reuse.
     */
    private List<ExtendedVideoInfo> allTextures, freeTextures;

    private int sizeOf(List<ExtendedVideoInfo> textures){
        synchronized (textures){
            return textures.size();
        }
    }

    /**
     * Returns null if creation failed, or if the wait ended with no free texture; timeout is in
     * milliseconds as for Object.wait, where 0 means no limit.
     */
    public ExtendedVideoInfo acquireWithTimeout(int timeout) {
        ExtendedVideoInfo ret = null;
        boolean needWait = false;
        synchronized (freeTextures) {
            // Reuse comes first, in release order, because the oldest returned texture is removed
            // first.
            if (freeTextures.size() > 0) {
                ret = freeTextures.remove(0);
            }
        }
        if (ret == null) {
            synchronized (allTextures) {
                // With maxCount 16, the seventeenth acquire while none are free must wait for a
                // release.
                if (allTextures.size() < maxCount) {
                    // Sampler mode builds a texture with id -1 and allocates no GL storage;
                    // otherwise a GL RGBA texture is allocated, which gives null if GL returns no
                    // valid id.
                    if (useSampler) {
                        ret = QueueTexture.createTextureWithId(width, height, -1, this);
                    } else {
                        ret = QueueTexture.createTexture(this);
                    }
                    if (ret != null) {
                        allTextures.add(ret);
                    } else {
                        MusLogger.warnCaller("Don't create texture w " + width + " h " + height);
                    }
                } else {
                    needWait = true;
                }
            }
        }
        // Queue is full: wait for a texture to be recycled.
        if (needWait) {
            synchronized (freeTextures) {
                try {
                    // Rechecked under the lock because a release can land between the two locked
                    // sections; without this the thread could wait for a notify that already
                    // happened.
                    if (freeTextures.size() == 0) {
                        freeTextures.wait(timeout);
                    }
                } catch (InterruptedException e) {
                    // ignore
                }
                // There is only one wait, so a timeout, a wakeWaiter call or another thread taking
                // the texture first all end with null.
                if (freeTextures.size() > 0) {
                    ret = freeTextures.remove(0);
                }
            }
        }
        // Each handed-out texture has its reference count raised here, so the caller owns a
        // reference to release.
        if (ret != null) {
            ret.retain();
        }
        return ret;
    }

    /**
     * Integer.MAX_VALUE ms is about 24.8 days, so in practice this blocks until a texture is
     * freed.
     */
    public ExtendedVideoInfo acquire() {
        return acquireWithTimeout(Integer.MAX_VALUE);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Wakes a single waiter, which then returns null unless a texture was freed in the meantime.
     */
    public void wakeWaiter() {
        synchronized (freeTextures) {
            freeTextures.notify();
        }
    }

    /**
     * Textures still held elsewhere are marked invalid before destruction, so holders can tell
     * they are unusable.
     */
    public void invalidate() {
        synchronized (this) {

            // Unequal counts mean some created textures have not been released back.
            if (sizeOf(allTextures) != sizeOf(freeTextures)) {
                MusLogger.warnCaller("Current TextureQueue not recycle, the texture should be invalid before.");

                synchronized (allTextures) {
                    synchronized (freeTextures) {
                        // Locks are always taken in the order allTextures, then freeTextures;
                        // acquireWithTimeout never holds both at once.
                        for (ExtendedVideoInfo advTexture : allTextures) {
                            if (freeTextures.indexOf(advTexture) < 0) {
                                MusLogger.warnCaller("---- Texture " + advTexture.getTextureId() + " w " + advTexture.getWidth() + " h " + advTexture.getHeight() + " reference count " + advTexture.getRefCount());
                                advTexture.markInvalid();
                            }
                        }
                    }
                }
            }

            // The cast relies on every entry coming from the QueueTexture factories in
            // acquireWithTimeout.
            synchronized (allTextures) {
                for (ExtendedVideoInfo advTexture : allTextures) {
                    ((QueueTexture) advTexture).destroy();
                }
                allTextures.clear();
            }
            synchronized (freeTextures) {
                freeTextures.clear();

                // Waiters wake to an empty free list and return null instead of blocking on a
                // discarded pool.
                freeTextures.notifyAll();
            }
        }
    }

    public TextureQueue(int maxCount, int width, int height, boolean useSampler) {
        this.width = width;
        this.height = height;
        this.maxCount = maxCount;
        this.useSampler = useSampler;

        allTextures = new ArrayList<>();
        freeTextures = new ArrayList<>();
    }

    /**
     * Receives textures created with this queue as their callback; nothing stops the same texture
     * from being added twice.
     */
    @Override
    public void onRelease(ExtendedVideoInfo advTexture) {
        synchronized (freeTextures) {
            freeTextures.add(advTexture);

            // Wakes every waiter; each rechecks the list size, so only those that find a texture
            // take one.
            freeTextures.notifyAll();
        }
    }

    /**
     * Texture type created by the queue; it also implements the release callback, and its own
     * onRelease drops its stored callback.
     */
    static class QueueTexture extends GlTexture implements GlTexture.ReleaseCallback {
        public QueueTexture(int texId, int width, int height, GlTexture.ReleaseCallback releaseCallback) {
            super(texId, width, height, releaseCallback);
        }

        /**
         * Clears the inherited releaseCallback field, so this texture no longer reports releases
         * through it.
         */
        @Override
        public void onRelease(ExtendedVideoInfo advTexture2D) {
            this.releaseCallback = null;
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        protected static ExtendedVideoInfo createTexture(TextureQueue owner) {
            return createTextureSized(owner.getWidth(), owner.getHeight(), owner);
        }

        /**
         * Allocates an empty RGBA texture from null pixel data at the given size.
         */
        public static ExtendedVideoInfo createTextureSized(int width, int height, GlTexture.ReleaseCallback releaseCb) {
            int texId = GlUtil.loadImageTexture(null, width, height, GLES20.GL_RGBA);
            // Only a positive GL id counts as success; anything else returns null, and
            // acquireWithTimeout then logs a warning.
            if (texId > 0) {
                return createTextureWithId(width, height, texId, releaseCb);
            }
            return null;
        }

        public static ExtendedVideoInfo createTextureWithId(int width, int height, int texId, GlTexture.ReleaseCallback releaseCb) {
            return new QueueTexture(texId, width, height, releaseCb);
        }
    }
}
