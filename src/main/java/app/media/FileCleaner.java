/*
 * Cleans a cache directory on one background thread after a file in it is used. The used file is
 * marked, every file in its directory is listed, and each is offered to the subclass's shouldKeep
 * with the running total size and count. Rejected files are deleted, and the totals drop only for
 * deletions that succeed, so later decisions see the shrinking directory. The executor is
 * single-threaded, so clean requests on one cleaner run one at a time in submission order.
 */
package app.media;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class for background clean strategy of cache directory.
 * Subclasses decide in {@link #shouldKeep(File, long, int)} which files stay.
 */
public abstract class FileCleaner implements CacheUsage {

    private final ExecutorService executor;

    public FileCleaner() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void scheduleClean(File file) throws IOException {
        // Returns at once; an IOException from the clean is logged and rethrown inside the task,
        // reaching the discarded Future rather than this caller.
        executor.submit(new CleanTask(file));
    }

    private void cleanCacheDir(File file) throws IOException {
        CacheFiles.markUsed(file);

        File cacheDir = file.getParentFile();
        List<File> files = CacheFiles.listFiles(cacheDir);
        trimToLimit(files);
    }

    private void trimToLimit(List<File> files) {
        long totalSize = totalLength(files);
        int totalCount = files.size();

        // Files earlier in the list are judged against larger totals. Example: with 60 files and
        // ThresholdFileCleaner, the first 11 are deleted, and from the twelfth on the count is 49.
        for (File file : files) {
            boolean accepted = shouldKeep(file, totalSize, totalCount);
            if (!accepted) {
                long fileSize = file.length();
                boolean deleted = file.delete();
                if (deleted) {
                    // Totals drop only on success, so a file that cannot be deleted still counts
                    // toward the limits.
                    totalCount--;
                    totalSize -= fileSize;
                }
            }
        }
    }

    private long totalLength(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    protected abstract boolean shouldKeep(File file, long cacheSize, int cacheCount);

    class CleanTask implements Callable<Void> {

        private final File file;

        public CleanTask(File file) {
            this.file = file;
        }

        @Override
        public Void call() throws Exception {
            try {
                cleanCacheDir(file);
            } catch (IOException e) {
                Logger.getLogger(FileCleaner.class.getName())
                        .log(Level.WARNING, "Error cleaning cache directory of " + file, e);
                throw e;
            }
            return null;
        }
    }
}
