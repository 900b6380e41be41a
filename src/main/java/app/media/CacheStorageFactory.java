/*
 * Returns either Context-backed persistent storage or a no-op storage that keeps nothing.
 */
package app.media;

import android.content.Context;

public class CacheStorageFactory {

    public static CacheStorage createStorage(Context context) {
        return new PersistentCacheStorage(context);
    }

    public static CacheStorage createNoOpStorage() {
        return new NoOpCacheStorage();
    }
}
