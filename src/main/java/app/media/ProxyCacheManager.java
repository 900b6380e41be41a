/*
 * Holds one local proxy cache server for the app and returns the urls players should load, along
 * with the size, percent and task limit that preloading reads. getProxyUrlWithPreload builds a new
 * server when there is none or proxyServer.b() returns false. It registers either the caller's
 * listener or a wrapper around it, and clears pending preloads whenever a url comes back. The
 * other urls are queued at once when that url starts with file:, otherwise through the wrapper
 * once the current video reaches the preload percent. init must run before the first server is
 * built, since the builder uses the directory and name generator it stores.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProxyCacheManager {

    private static ProxyCacheManager instance = new ProxyCacheManager();

    private HttpProxyCacheServer proxyServer;
    //默认预加载大小
    private long preloadSize = 800 * 1024;
    //默认预加载百分比
    private int preloadPercent = 100;
    /**
     * Also serves as the preload task limit through getMaxTasks; init sizes the preload executor
     * to this plus 3, which is 9 by default.
     */
    private int threadCount = 6;

    private FileNameGenerator fileNameGenerator;
    private File cacheDir; //缓存目录file路径

    /**
     * True when free space is at most 150 * 1024 * 1024. It is checked on every shouldKeep call,
     * so while true the cleaner deletes every file it examines.
     */
    private static boolean hasSmallStorage() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        long stat = CacheFile.freeSpace(path);
        if (stat <= 150 * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * Wrappers registered in place of callers' listeners; entries leave only through
     * unregisterListener.
     */
    private final List<ProxyCacheListener> wrappers = new ArrayList<>();

    private ProxyCacheManager() {
    }

    public static ProxyCacheManager getInstance() {
        return instance;
    }

    public void init(FileNameGenerator fileNameGenerator, File cacheDir) {
        this.fileNameGenerator = fileNameGenerator;
        this.cacheDir = cacheDir;
        PreloadExecutor.getInstance().setPoolSize((threadCount + 3));
    }

    /**
     * Uses the stored cacheDir and fileNameGenerator plus a fresh ThresholdFileCleaner; both
     * fields are still null if init has not run.
     */
    public HttpProxyCacheServer newProxyServer(Context ctx) {
        return new HttpProxyCacheServer.Builder(ctx.getApplicationContext())
                .a(cacheDir).a(new ThresholdFileCleaner()).a(fileNameGenerator).a();
    }

    public String getProxyUrl(Context ctx, Uri uri, boolean isRefresh, VideoCacheListener cacheListener) {
        if (uri == null) {
            throw new IllegalArgumentException("video uri can not be null");
        }
        // Created lazily and then reused; unlike getProxyUrlWithPreload, this path never replaces
        // an existing server.
        if (proxyServer == null) {
            proxyServer = newProxyServer(ctx);
        }
        if (cacheListener != null) {
            proxyServer.a(cacheListener, uri.toString());
        }
        return proxyServer.a(uri.toString(), isRefresh);
    }

    public String getProxyUrlWithPreload(Context ctx, Uri uri, List<String> preloadUrls, boolean isRefresh, VideoCacheListener cacheListener) {
        if (uri == null) {
            throw new IllegalArgumentException("video uri can not be null");
        }
        if (proxyServer != null) {
            proxyServer.a();
        }
        // If building the server throws IllegalStateException, the caller gets the original uri
        // back unproxied.
        if (proxyServer == null || !proxyServer.b()) {
            CacheLog.debug("server is shutdown, start new server..................");
            try {
                proxyServer = newProxyServer(ctx);
            } catch (IllegalStateException e) {
                CacheLog.debug("init server fail, mostly for no network connected!");
                return uri.toString();
            }
        }
        if (cacheListener != null) {
            // A wrapper is used only when there are urls to preload, so it can start them once the
            // current video is cached enough.
            if (preloadUrls != null && !preloadUrls.isEmpty()) {
                ProxyCacheListener listener = new ProxyCacheListener(cacheListener, preloadUrls, uri.toString(), proxyServer);
                wrappers.add(listener);
                proxyServer.a(listener, uri.toString());
            } else {
                proxyServer.a(cacheListener, uri.toString());
            }
        }
        String proxyUrl = proxyServer.a(uri.toString(), isRefresh);
        if (!TextUtils.isEmpty(proxyUrl)) {
            // Earlier preloads are cancelled even when nothing new is queued below.
            PreloadManager.getInstance().removeAllTasks();
            // A file: url points at a local file, so the other urls are queued now rather than
            // waiting for progress callbacks. The current uri and empty entries are skipped.
            if (proxyUrl.startsWith("file:") && preloadUrls != null && !preloadUrls.isEmpty()) {
                for (String preloadUrl : preloadUrls) {
                    if (!TextUtils.isEmpty(preloadUrl) && !preloadUrl.equals(uri.toString())) {
                        PreloadManager.getInstance().addTask(new CachePreloadTask(preloadUrl, proxyServer.c(), proxyServer.d(), proxyServer.e()));
                    }
                }
            }
        }
        return proxyUrl;
    }

    /**
     * The wrapper was registered in place of cacheListener, so it is the one to remove. Every
     * stored wrapper for this listener and uri is matched.
     */
    public void unregisterListener(VideoCacheListener cacheListener, Uri uri) {
        // Listeners are compared by identity and sources by string. When no wrapper matches, the
        // listener was registered directly and is removed itself.
        if (proxyServer != null) {
            boolean found = false;
            for (Iterator<ProxyCacheListener> it = wrappers.iterator(); it.hasNext(); ) {
                ProxyCacheListener wrapper = it.next();
                if (cacheListener == wrapper.getListener() && uri.toString().equals(wrapper.sourceUrl)) {
                    it.remove();
                    wrapper.clearListener();
                    proxyServer.b(wrapper, uri.toString());
                    found = true;
                }
            }
            if (!found) {
                proxyServer.b(cacheListener, uri.toString());
            }
        }
    }

    /**
     * Forwards callbacks to the caller's listener and queues the other urls the first time
     * progress reaches the preload percent.
     */
    static class ProxyCacheListener implements VideoCacheListener {

        /**
         * Set once, so repeated callbacks at or above the percent queue the urls only one time.
         */
        private boolean preloaded = false;
        private VideoCacheListener listener;
        private String sourceUrl;
        private List<String> sourceUrls;
        private HttpProxyCacheServer server;

        public ProxyCacheListener(VideoCacheListener videoCacheListener, List<String> preloadUrls, String url, HttpProxyCacheServer proxyServer) {
            listener = videoCacheListener;
            sourceUrls = preloadUrls;
            sourceUrl = url;
            server = proxyServer;
        }

        @Override
        public void onCacheAvailable(File file, String url, int percentsAvailable, long totalFileSize) {
            if (listener != null) {
                CacheLog.debug("onCacheAvailable " + url.substring(url.lastIndexOf("/") + 1) + "  %" + percentsAvailable + "   " + totalFileSize);
                listener.onCacheAvailable(file, url, percentsAvailable, totalFileSize);
            }
            // Example: with the percent at 100 and a known size, a callback at 99 does nothing and
            // the first at 100 queues each other url. A totalFileSize of 0 never triggers, and
            // clearing the listener does not stop this.
            if (totalFileSize > 0 && percentsAvailable >= ProxyCacheManager.getInstance().getPreloadPercent() && !preloaded) {
                preloaded = true;
                for (String preloadUrl : sourceUrls) {
                    if (!TextUtils.isEmpty(preloadUrl) && !preloadUrl.equals(sourceUrl)) {
                        PreloadManager.getInstance().addTask(new CachePreloadTask(preloadUrl, server.c(), server.d(), server.e()));
                    }
                }
            }
        }

        @Override
        public void onReadSourceComplete(long completedSize, long totalSize) {
            if (listener != null) {
                listener.onReadSourceComplete(completedSize, totalSize);
            }
            CacheLog.debug("onReadSourceComplete " + sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1) + "  " + completedSize + "   " + totalSize + "s");
        }

        public VideoCacheListener getListener() {
            return listener;
        }

        public void clearListener() {
            // Afterwards the wrapper stops forwarding but can still queue preloads.
            listener = null;
        }
    }

    public int getPreloadPercent() {
        return preloadPercent;
    }

    public long getPreloadSize() {
        return preloadSize;
    }

    public int getMaxTasks() {
        return threadCount;
    }

    public static class ThresholdFileCleaner extends FileCleaner {

        public ThresholdFileCleaner() {
        }

        @Override
        protected boolean shouldKeep(File file, long totalSize, int totalCount) {
            // Example: in a directory of 100 files, files are kept only once the running count is
            // below 50 and the total is at most 150 * 1024 * 1024; while storage is small, every
            // file is deleted.
            return totalSize <= 150 * 1024 * 1024 && totalCount < 50 && !hasSmallStorage();
        }
    }
}
