/*
 * Decides whether the device counts as high-memory. On the first query it reads the large heap
 * class and total RAM from ActivityManager, then caches both in static fields for later calls.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceMemoryInfo {
    private static boolean initialized = false;
    private static int largeMemoryClassMb;
    private static long totalMemBytes;

    public static boolean isHighMemoryDevice() {
        if (!initialized) {
            initMemoryInfo();
        }

        // Both limits must be passed: a large heap class above 200 MB and total RAM above 1 GiB
        // (1073741824 bytes, which still fits in an int).
        return largeMemoryClassMb > 200 && totalMemBytes > 1024 * 1024 * 1024;
    }

    private static void initMemoryInfo() {
        // The flag is set before the queries run. If one of them throws, later calls do not retry;
        // the fields stay 0 and the check returns false.
        initialized = true;

        ActivityManager activityManager =
                (ActivityManager) AppGlobals.getContext().getSystemService
                        (Context.ACTIVITY_SERVICE);
        largeMemoryClassMb = activityManager.getLargeMemoryClass();

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalMemBytes = memoryInfo.totalMem;
    }
}
