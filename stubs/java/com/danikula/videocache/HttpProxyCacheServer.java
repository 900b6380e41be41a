// Stand-in for AndroidVideoCache's HttpProxyCacheServer: no local proxy runs, so the proxy URL of a video is the video's own URL and nothing is cached.
package com.danikula.videocache;

import android.content.Context;

import app.media.CacheStorage;
import app.media.FileCleaner;
import app.media.FileNameGenerator;
import app.media.NoOpCacheStorage;
import app.media.VideoCacheListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final FileCleaner fileCleaner;
    private final FileNameGenerator fileNameGenerator;
    private final CacheStorage cacheStorage = new NoOpCacheStorage();
    private final Map<String, VideoCacheListener> listeners = new HashMap<String, VideoCacheListener>();

    HttpProxyCacheServer(File cacheDir, FileCleaner fileCleaner, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.fileCleaner = fileCleaner;
        this.fileNameGenerator = fileNameGenerator;
    }

    /** The URL to play: the original one, since no proxy runs. */
    public String a(String url, boolean allowCachedFileUri) {
        return url;
    }

    /** Registers a listener for a URL's cache progress (none is ever reported). */
    public synchronized void a(VideoCacheListener listener, String url) {
        listeners.put(url, listener);
    }

    /** Unregisters a URL's listener, if it is the one registered. */
    public synchronized void b(VideoCacheListener listener, String url) {
        if (listeners.get(url) == listener) {
            listeners.remove(url);
        }
    }

    /** Shuts the server down: drops the listeners. */
    public synchronized void a() {
        listeners.clear();
    }

    /** Whether the server can be used: it needs no running proxy. */
    public boolean b() {
        return true;
    }

    public CacheStorage c() {
        return cacheStorage;
    }

    public String d() {
        return cacheDir == null ? null : cacheDir.getAbsolutePath();
    }

    public FileNameGenerator e() {
        return fileNameGenerator;
    }

    public static final class Builder {
        private final Context context;
        private File cacheDir;
        private FileCleaner fileCleaner;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.context = context;
            this.cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder a(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder a(FileCleaner fileCleaner) {
            this.fileCleaner = fileCleaner;
            return this;
        }

        public Builder a(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer a() {
            return new HttpProxyCacheServer(cacheDir, fileCleaner, fileNameGenerator);
        }
    }
}
