package app.media;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the start of a video over HTTP into its cache file. The source's length and mime type are
 * kept in the CacheStorage, so a later load needs no extra request to learn them.
 */
public class SourceLoader {

    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final CacheStorage storage;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public SourceLoader(String url, CacheStorage storage) {
        this.url = url;
        this.storage = storage;
    }

    /**
     * The source's length in bytes: the stored one, else the Content-Length of a HEAD request,
     * which is then stored. -1 when the server does not tell.
     */
    public long length() throws IOException {
        SourceInfo info = storage.get(url);
        if (info != null && info.length > 0) {
            return info.length;
        }
        HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
        try {
            head.setRequestMethod("HEAD");
            head.setConnectTimeout(TIMEOUT_MS);
            head.setReadTimeout(TIMEOUT_MS);
            long length = parseLength(head.getHeaderField("Content-Length"));
            storage.put(url, new SourceInfo(url, length, head.getContentType()));
            return length;
        } finally {
            head.disconnect();
        }
    }

    /**
     * Appends to cache from the bytes it already holds until it holds preloadSize bytes, the
     * source ends or cancel() is called. Reaching totalLength (when known) completes the cache
     * file. The cache is closed and the task named fileName leaves PreloadManager either way.
     */
    public void load(String fileName, CacheFile cache, long preloadSize, long totalLength) {
        InputStream input = null;
        try {
            long offset = cache.available();
            if (cancelled || offset >= preloadSize) {
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (offset > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                // The server ignored the range: appending its bytes would corrupt the file.
                CacheLog.debug("range not supported for " + url + ", code " + code);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                CacheLog.debug("preload failed for " + url + ", code " + code);
                return;
            }
            input = connection.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            while (!cancelled && cache.available() < preloadSize && (read = input.read(buffer)) != -1) {
                cache.append(buffer, read);
            }
            if (totalLength > 0 && cache.available() >= totalLength) {
                cache.complete();
            }
            CacheLog.debug("preloaded " + cache.available() + " bytes of " + url);
        } catch (IOException | ProxyCacheException e) {
            CacheLog.debug("preload " + url + " " + e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
            try {
                cache.close();
            } catch (ProxyCacheException e) {
                CacheLog.debug("close cache " + e);
            }
            PreloadManager.getInstance().removeTask(fileName);
        }
    }

    /**
     * Stops a running load after its current read, and makes a load not yet started return at
     * once.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private static long parseLength(String header) {
        if (TextUtils.isEmpty(header)) {
            return -1;
        }
        try {
            return Long.parseLong(header.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
