/*
 * Holds an in-memory map from live id to a small entry recording the id, the title and the time it
 * was stored. get removes and hides any entry older than a day, so callers only ever receive fresh
 * entries.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Live;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCache {
    private Map<String, List<Live>> liveListsByKey = new HashMap<>();
    private Map<String, List<Live>> liveListsByTag = new HashMap<>();
    private List<Live> recentLives = new ArrayList<>();
    private Map<Long, LiveCacheEntry> entriesById = new HashMap<>();

    public static LiveCache getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static LiveCache instance = new LiveCache();
    }

    /**
     * A second put for the same id replaces the old entry and restarts its age.
     */
    public void put(Live live) {
        LiveCacheEntry entry = new LiveCacheEntry();
        entry.liveId = live.getId();
        entry.title = live.getTitle();
        entry.cachedAt = System.currentTimeMillis();
        entriesById.put(live.getId(), entry);
    }

    public LiveCacheEntry get(long liveId) {
        LiveCacheEntry entry = entriesById.get(liveId);
        if (entry != null) {
            // Expired entries are removed on read, so a stale entry is found once and then gone.
            if (entry.isExpired()) {
                entriesById.remove(liveId);
                entry = null;
            }
        }
        return entry;
    }
}
