/*
 * Process-wide holder of up to 10 SimilarPageData pages keyed by a Long; adding an eleventh evicts
 * the least recently used page. The instance is created lazily with double-checked locking on a
 * volatile field.
 */
package app.media;

import android.util.LruCache;

import com.talnenia.musically.muscenter.api.data.SimilarPageData;

public class SimilarPageCache {
    private static volatile SimilarPageCache instance;

    public static SimilarPageCache getInstance() {
        if (instance == null) {
            synchronized (SimilarPageCache.class) {
                if (instance == null) {
                    instance = new SimilarPageCache();
                }
            }
        }
        return instance;
    }

    private LruCache<Long, SimilarPageData> pageCache = new LruCache<>(10);

    private SimilarPageCache() {
    }

    public void put(Long key, SimilarPageData data) {
        pageCache.put(key, data);
    }

    public SimilarPageData get(Long key) {
        return pageCache.get(key);
    }
}
