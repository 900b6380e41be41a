package app.media;

import com.danikula.videocache.ProxyCacheException;

/**
 * Bytes of one video kept on disk while it is being loaded.
 */
public interface CacheStore {

    /**
     * How many bytes are stored so far.
     */
    long available() throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
