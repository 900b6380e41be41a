package app.media;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers for the video cache: the last-modified time marks when a file was last used.
 */
public class CacheFiles {

    protected CacheFiles() {
    }

    /**
     * Sets the file's last-modified time to now. A missing file is left alone.
     */
    public static void markUsed(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error set last modified date to " + file);
        }
    }

    /**
     * The files of the directory, least recently used first; empty when it has none.
     */
    public static List<File> listFiles(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> result = new ArrayList<>(Arrays.asList(files));
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long l = lhs.lastModified();
                long r = rhs.lastModified();
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        return result;
    }
}
