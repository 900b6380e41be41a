/*
 * Supplies Fresco's bitmap memory cache limits. Each get call recomputes them from the app's
 * memory class, the low-RAM flag, the API level and the screen size. createParams chooses the
 * entry cap by API level and takes the byte budget from computeCacheSize. The eviction queue
 * limits and the per-entry limit are left unbounded at Integer.MAX_VALUE.
 */
package com.talnenia.musically.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class LolipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
    /**
     * This is the entry cap on Lollipop and later. It is halved to 64 on low-RAM devices and
     * doubled to 256 before Lollipop.
     */
    private final static int MAX_CACHE_ITEMS = 128;
    private ActivityManager activityManager;
    private DisplayMetrics displayMetrics;

    public LolipopBitmapMemoryCacheSupplier(Context context) {
        this.activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    public MemoryCacheParams createParams() {
        final int maxCacheEntries;
        final int maxEvictionQueueEntries;
        final int maxEvictionQueueSize;
        final int maxCacheSize;
        final int maxCacheEntrySize;
        final boolean isLowMemoryDevice = isLowMemoryDevice(activityManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maxCacheEntries = isLowMemoryDevice ? MAX_CACHE_ITEMS / 2 : MAX_CACHE_ITEMS;
            maxEvictionQueueEntries = Integer.MAX_VALUE;
            maxEvictionQueueSize = Integer.MAX_VALUE;
            maxCacheSize = computeCacheSize(isLowMemoryDevice);
            maxCacheEntrySize = Integer.MAX_VALUE;

            // MemoryCacheParams takes cache bytes, cache entries, eviction queue bytes, eviction
            // queue entries and max entry bytes, in that order.
            return new MemoryCacheParams(maxCacheSize,
                    maxCacheEntries,
                    maxEvictionQueueSize,
                    maxEvictionQueueEntries,
                    maxCacheEntrySize);
        } else {
            return new MemoryCacheParams(computeCacheSize(isLowMemoryDevice), MAX_CACHE_ITEMS * 2, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    private int computeCacheSize(final boolean isLowMemoryDevice) {
        final float SCALING_FACTOR = isLowMemoryDevice ? .2f : .25f;
        final int CACHE_MULTIPLIER = 2;
        final int EXPECTED_REUSABLE_PRE_LOLLIPOP_BITMAP = isLowMemoryDevice ? 3 : 6;

        final int MB = 1024 * 1024;
        final int MIN_CACHE_SIZE = 4 * MB;

        // getMemoryClass is the per-app heap limit in megabytes, converted here to bytes.
        int maxMemory = Math.min(activityManager.getMemoryClass() * MB, Integer.MAX_VALUE);

        // Heaps under 32 MB get 4 MB, heaps under 64 MB get 6 MB, and Gingerbread or older gets 8
        // MB whatever the screen size.
        if (maxMemory < 32 * MB) {
            return MIN_CACHE_SIZE;
        } else if (maxMemory < 64 * MB) {
            final int instagramSize = 6 * MB;
            return instagramSize;
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                final int preLollipopSize = 8 * MB;
                return preLollipopSize;
            } else {
                // bytes of one full-screen ARGB_8888 bitmap
                int screenSize = displayMetrics.widthPixels
                        * displayMetrics.heightPixels
                        * 4;

                // The heap share is clamped between 2 and 3 (low RAM) or 6 screen bitmaps.
                // Example: 1080×1920 gives 8,294,400 bytes per screen, and a 192 MB class gives
                // 50,331,648 at 25%. That share is capped at 6 screens, 49,766,400, which is above
                // 2 screens, so 49,766,400 is returned.
                return Math.max(CACHE_MULTIPLIER * screenSize,
                        Math.min(EXPECTED_REUSABLE_PRE_LOLLIPOP_BITMAP * screenSize, Math.round(maxMemory * SCALING_FACTOR)));
            }
        }
    }

    /**
     * KitKat and later ask the system. Honeycomb up to KitKat counts as normal memory, and
     * anything older is treated as low memory.
     */
    private static boolean isLowMemoryDevice(final ActivityManager activityManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return activityManager.isLowRamDevice();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }

        return true;
    }

    /**
     * Builds new params on every call instead of caching them.
     */
    @Override
    public MemoryCacheParams get() {
        return createParams();
    }
}
