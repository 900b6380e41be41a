/*
 * Stores nothing: put discards the value and get always returns null.
 */
package app.media;

public class NoOpCacheStorage implements CacheStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo value) {
    }
}
