/*
 * Maps a url to its stored SourceInfo through get and put.
 */
package app.media;

public interface CacheStorage {

    SourceInfo get(String url);

    void put(String url, SourceInfo value);

}
