package app.media;

import com.danikula.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A video's cache file. While incomplete the bytes go to "name.download" next to the final file;
 * complete() renames it to the final name. Every close hands the file to the cache's clean-up
 * strategy, which trims the directory.
 */
public class CacheFile implements CacheStore {

    private static final String TEMP_POSTFIX = ".download";

    private final CacheUsage usage;
    private File file;
    private RandomAccessFile data;

    public CacheFile(File file, CacheUsage usage) throws ProxyCacheException {
        if (usage == null) {
            throw new NullPointerException("usage");
        }
        this.usage = usage;
        try {
            File directory = file.getParentFile();
            if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cannot create directory " + directory);
            }
            boolean completed = file.exists();
            this.file = completed ? file : new File(directory, file.getName() + TEMP_POSTFIX);
            this.data = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + file + " as disc cache", e);
        }
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        try {
            return data.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of file " + file, e);
        }
    }

    /**
     * Writes len bytes of buffer after the bytes stored so far.
     */
    public synchronized void append(byte[] buffer, int len) throws ProxyCacheException {
        if (isCompleted()) {
            throw new ProxyCacheException("Error append cache: cache file " + file + " is completed!");
        }
        try {
            data.seek(available());
            data.write(buffer, 0, len);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + len + " bytes to " + file, e);
        }
    }

    /**
     * Renames the download file to its final name and reopens it read-only.
     */
    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        close();
        String name = file.getName().substring(0, file.getName().length() - TEMP_POSTFIX.length());
        File completed = new File(file.getParentFile(), name);
        if (!file.renameTo(completed)) {
            throw new ProxyCacheException("Error renaming file " + file + " to " + completed);
        }
        file = completed;
        try {
            data = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + file + " as disc cache", e);
        }
    }

    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            data.close();
            usage.scheduleClean(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file " + file, e);
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Bytes free for this app on the volume holding path.
     */
    public static long freeSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
