package app.media;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Supplies encoded-image memory cache limits sized from the maximum heap.
 */
class HeapCacheParamsSupplier implements Supplier{
    private static int MB = 1 << 20;

    @Override
    public Object get() {
        return createCacheParams();
    }

    public MemoryCacheParams createCacheParams(){
        final int maxHeapCacheSize = getMaxHeapCacheSize();
        return new MemoryCacheParams(maxHeapCacheSize,
                Integer.MAX_VALUE, // max cache entries
                maxHeapCacheSize, // max eviction queue size
                Integer.MAX_VALUE, // max eviction queue entries
                maxHeapCacheSize / 6); // max cache entry size
    }

    /**
     * Picks the cache size from the maximum heap size of the runtime.
     */
    private int getMaxHeapCacheSize(){
        // maxMemory can exceed int range, so it is clamped before the cast.
        int MAX_HEAP_SIZE = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        // e.g. a 64 MB heap gets 4 MB and a 256 MB heap gets 12 MB.
        return MAX_HEAP_SIZE < 16 * MB ? 1 * MB :
                MAX_HEAP_SIZE < 32 * MB ? 2 * MB :
                        MAX_HEAP_SIZE < 128 * MB ? 4 * MB : 12 * MB;
    }
}
