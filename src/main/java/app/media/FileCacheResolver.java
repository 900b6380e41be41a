package app.media;

import java.io.File;

/**
 * Maps a downloaded or extracted resource file to the cached file that a track plays from. The
 * downloads and the audio extracted from videos are written into the app's cache folders already
 * (StorageDirs), so the cached file is the file itself.
 */
public class FileCacheResolver {
    public static File resolveCachedFile(File remoteResFile) {
        return remoteResFile == null ? null : remoteResFile.getAbsoluteFile();
    }
}
