/*
 * LruCache of per-host SampleWindows; sizeOf is not overridden, so maxSize counts hosts.
 */
package app.media;

import android.util.LruCache;

/**
 * (SampleWindow)LruCache, auto create.
 */
class DiagCache extends LruCache {
    private final int sampleSize;

    DiagCache(int maxSize, int sampleSize) {
        super(maxSize);
        this.sampleSize = sampleSize;
    }

    /**
     * Called on a get miss, so a new host yields a fresh window of sampleSize slots instead of
     * null.
     */
    @Override protected Object create(Object key) {
        return createEntry((String) key);
    }

    protected SampleWindow createEntry(String key) {
        return new SampleWindow(sampleSize);
    }
}
