/*
 * Loads the start of one url into its cache file on the preload thread. It stops at the configured
 * preload size, or at the source's full length when that is smaller. The constructor builds the
 * source loader and the target file. preload() first checks what is already cached; if that is
 * enough, it removes its own entry from PreloadManager and closes the file instead of loading.
 */
package app.media;

import com.danikula.videocache.ProxyCacheException;

import java.io.File;

public class CachePreloadTask implements PreloadTask {

    private SourceLoader source;
    private CacheFile proxyCache;
    private long preloadSize;

    public CachePreloadTask(String url, CacheStorage cacheStorage, String cacheDir, FileNameGenerator fileNameGenerator) {
        source = new SourceLoader(url, cacheStorage);
        // Held per task, so shrinking the limit for a short source below changes only this task.
        preloadSize = ProxyCacheManager.getInstance().getPreloadSize();
        try {
            // If this throws, proxyCache stays null; getFileName then returns null, so
            // PreloadManager.addTask drops the task.
            proxyCache = new CacheFile(new File(cacheDir + File.separator + fileNameGenerator.generate(url)), new ProxyCacheManager.ThresholdFileCleaner());
        } catch (ProxyCacheException e) {
            e.printStackTrace();
            CacheLog.debug("new FileDownloader " + e);
        }
    }

    @Override
    public String getFileName() {
        if (proxyCache != null && proxyCache.getFile() != null) {
            return proxyCache.getFile().getName();
        }
        return null;
    }

    public void preload() {
        String fileName = getFileName();
        long cacheSize = 0;
        try {
            // A failed read leaves cacheSize at 0, so loading goes ahead.
            cacheSize = proxyCache.available();
        } catch (Exception e) {
            CacheLog.debug("get cache " + e);
        }
        if (cacheSize >= preloadSize) {
            CacheLog.debug("already has enough cache");
            // Frees this task's slot in the manager, because no load will follow.
            PreloadManager.getInstance().removeTask(fileName);
            closeFile(proxyCache);
            return;
        }
        long totalLength = 0;
        try {
            totalLength = source.length();
        } catch (Exception e) {
            CacheLog.debug("get source length " + e);
        }
        // Example: a limit of 819200 and a 500000-byte source lowers the limit to 500000; a length
        // of 0 from a failed lookup keeps 819200.
        if (totalLength < preloadSize && totalLength > 0) {
            preloadSize = totalLength;
        }
        source.load(fileName, proxyCache, preloadSize, totalLength);
    }

    @Override
    public void cancel() {
        source.cancel();
    }

    private void closeFile(CacheStore file) {
        try {
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
            CacheLog.debug("closeFile\n" + e.toString());
        }
    }

    @Override
    public void run() {
        preload();
    }
}
