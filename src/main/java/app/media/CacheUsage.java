package app.media;

import java.io.File;
import java.io.IOException;

/**
 * Told each time a cached file is used, so the cache directory can be trimmed.
 */
public interface CacheUsage {

    void scheduleClean(File file) throws IOException;
}
