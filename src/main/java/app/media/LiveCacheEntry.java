/*
 * Holds a cached live's id, title and store time; two entries are equal when their ids match.
 */
package app.media;

public class LiveCacheEntry {
    public long liveId;
    public String title;
    public long cachedAt;
    @Override
    public boolean equals(Object obj) {
        return obj instanceof LiveCacheEntry && ((LiveCacheEntry)obj).liveId == liveId;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the id, so entries that are equal by id always hash
        // alike.
        return (int)liveId;
    }

    /**
     * 86400000 ms equals 24 × 60 × 60 × 1000. With cachedAt 1000, the entry counts as expired from
     * time 86401000 on, because the test uses >=.
     */
    public boolean isExpired() {
        // entries expire after one day
        return System.currentTimeMillis() - cachedAt >= 86400000L;
    }
}
