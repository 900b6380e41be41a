/*
 * Measures free external storage and the sizes of several media, cache and database directories.
 * It joins them into one comma-separated key:value string such as "av:123,v:45,...,d:6" and passes
 * that string to EventReporter.reportDebugDiskInfo.
 */
package app.media;

import java.io.File;

public class DiagnosticsReporter {
    public static void reportDiagnostics() {
        StringBuilder sb = new StringBuilder();
        long availableSize = StorageUtils.getExternalAvailableBytes();
        sb.append("av:").append(availableSize).append(",");

        long videosSize = MediaFiles.getDirectorySizeExcept(StorageDirs.getVideoDir(), null);
        sb.append("v:").append(videosSize).append(",");

        long audioSize = MediaFiles.getDirectorySizeExcept(StorageDirs.getAudioDir(), null);
        sb.append("a:").append(audioSize).append(",");

        long imagesSize = MediaFiles.getDirectorySizeExcept(StorageDirs.getImageDir(), null);
        sb.append("i:").append(imagesSize).append(",");

        long trimedAudioSize = MediaFiles.getDirectorySizeExcept(StorageDirs.getTrimmedAudioDir(), null);
        sb.append("l:").append(trimedAudioSize).append(",");

        File fresoCacheDir = StorageDirs.getSubDirectory("frescocache");
        long imageCacheSize = MediaFiles.getDirectorySizeExcept(fresoCacheDir, null);
        sb.append("f:").append(imageCacheSize).append(",");

        // The parent of the app cache directory is the app's private data directory, so this
        // points at the databases folder inside it.
        File dataDir = new File(AppGlobals.getContext().getCacheDir().getParentFile(),
                "databases");
        long databasesSize = MediaFiles.getDirectorySizeExcept(dataDir, null);
        // The last entry has no trailing comma, so the string ends with the database size.
        sb.append("d:").append(databasesSize);

        EventReporter.reportDebugDiskInfo(sb.toString());
    }
}
