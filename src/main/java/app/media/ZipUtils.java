/*
 * Extracts a zip archive into a directory and returns the path of the first directory entry it
 * creates. Entries whose canonical path falls outside the output directory are skipped. The result
 * is null for an empty or missing input, for an archive without directory entries, or after an
 * open or read failure. A failure writing one file clears the result, but extraction still
 * continues with the next entry.
 */
package app.media;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static String unzip(String inputPath, String outputDir) {
        ZipInputStream zipin = null;
        FileInputStream fin = null;
        BufferedOutputStream bout = null;
        FileOutputStream fout = null;
        String resultUnzipFileFolder = null;

        // Null or empty input returns null before anything on disk is touched.
        if (TextUtils.isEmpty(inputPath))
            return resultUnzipFileFolder;

        File zipFile = new File(inputPath);
        if (!zipFile.exists()) {
            return resultUnzipFileFolder;
        }

        File out = new File(outputDir);
        if (!out.exists()) {
            // The output directory is created before any entry is read, even if the archive later
            // proves unreadable.
            out.mkdirs();
        }
        try {
            fin = new FileInputStream(zipFile);
            zipin = new ZipInputStream(new BufferedInputStream(fin));
            // The canonical form resolves .. segments and symbolic links, so the containment check
            // below compares real locations.
            String outputRoot = out.getCanonicalPath();
            ZipEntry zipEntry;
            String entryName;
            while ((zipEntry = zipin.getNextEntry()) != null) {
                AppLogger.debugCaller("unZip entry = %s", zipEntry);
                entryName = zipEntry.getName();
                // skip entries that would be extracted outside the output folder
                String entryPath = new File(outputDir + File.separator + entryName).getCanonicalPath();
                // With output /data/x, the entry ../y resolves to /data/y and fails both tests;
                // the separator suffix also rejects a sibling such as /data/xy.
                if (!entryPath.equals(outputRoot) && !entryPath.startsWith(outputRoot + File.separator)) {
                    continue;
                }
                // The same 4096 size serves as both the copy chunk and the output stream's buffer.
                byte[] buffer = new byte[4096];
                String filePath;
                File file;
                if (zipEntry.isDirectory()) {
                    // The raw name is reused here; it resolves to the same location the check
                    // above accepted.
                    filePath = outputDir + File.separator + entryName;
                    AppLogger.debugCaller("unZip entry is folder, path = %s", filePath);
                    file = new File(filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (TextUtils.isEmpty(resultUnzipFileFolder)) {
                        // Only the first directory entry, or the first one after a failure cleared
                        // the result, becomes the return value; e.g. output out with entry img/
                        // gives out/img.
                        resultUnzipFileFolder = file.getPath();
                    }
                } else {
                    filePath = outputDir + File.separator + entryName;
                    AppLogger.debugCaller("unZip entry is file, path = %s", filePath);
                    file = new File(filePath);
                    // Parents are created here because a file entry can come without its own
                    // directory entry, or ahead of it.
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try {
                        fout = new FileOutputStream(file);
                        bout = new BufferedOutputStream(fout, buffer.length);
                        int read;
                        // read returns -1 at the end of the current entry, so only this entry's
                        // bytes are copied.
                        while ((read = zipin.read(buffer)) != -1) {
                            bout.write(buffer, 0, read);
                        }
                        bout.flush();
                    } catch (IOException bfe) {
                        bfe.printStackTrace();
                        AppLogger.debugCaller("unZip: failure, ex=%s", bfe);
                        // A write failure clears the result, and the loop still moves on to the
                        // next entry.
                        resultUnzipFileFolder = null;
                    } finally {
                        try {
                            if (bout != null)
                                bout.close();
                            if (fout != null)
                                fout.close();
                        } catch (IOException bfe) {
                            AppLogger.debugCaller("unZip: failure, ex=%s", bfe);
                            bfe.printStackTrace();
                            resultUnzipFileFolder = null;
                        }
                    }
                }
            }

        } catch (IOException ioe) {
            AppLogger.debugCaller("unZip: failure, ex=%s", ioe);
            ioe.printStackTrace();
            // A failure opening the archive or reading the next entry stops extraction and returns
            // null.
            resultUnzipFileFolder = null;
        } finally {
            try {
                if (zipin != null)
                    zipin.close();
                if (fin != null)
                    fin.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                AppLogger.debugCaller("unZip: failure, ex=%s", ioe);
                // A close failure also returns null, even if every entry was written.
                resultUnzipFileFolder = null;
            }
        }
        return resultUnzipFileFolder;
    }
}
