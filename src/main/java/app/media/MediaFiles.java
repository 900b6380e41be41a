/*
 * Manages app files and caches: fixed watermark asset paths, the app folder on external storage,
 * copying raw resources to disk, recursive size and delete with a name exclusion set, and cache
 * trimming. trimCache measures several cache directories and, above fixed byte limits, calls
 * trimOldestFiles to delete top-level entries oldest first. MD5 digests come from computeMd5,
 * which streams any InputStream and is shared by the Base64 and hex helpers. The remaining methods
 * are small null-tolerant helpers for existence checks, deletion, reading and writing files, and
 * name parsing.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class MediaFiles {

    // //目录相关
    private static File getOrCreateDir(String pathName) {
        // mkdir creates only the last path segment, and its result is not checked, so the returned
        // directory may still not exist.
        File directory = StorageDirs.getDataSubDir(pathName);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }

    public static File getWatermarkFile() {
        return new File(getWatermarkDir(), "watermark.png");
    }

    public static File getLogoTrailFile() {
        return new File(getWatermarkDir(), "logo_trail.mp4");
    }

    private static File getWatermarkDir() {
        return getOrCreateDir("watermark");
    }

    /**
     * 获取APP目录
     */
    public static File getAppDir() {
        // Created under the external storage root, which needs storage access to succeed.
        final File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "musical.ly");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 获取系统DCIM/Camera目录
     */
    public static String getCameraDirPath() {
        File DCIMDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return DCIMDir.getAbsolutePath() + File.separator + "Camera";
    }

    /**
     * Copies a raw resource through the global app context and returns true only once the whole
     * copy finished. FileOutputStream truncates an existing target. Both streams are closed
     * quietly whether or not the copy fails.
     */
    public static boolean copyRawResource(int raw, File copyTo) {
        Context context = AppGlobals.getContext();
        boolean result = false;
        InputStream is = context.getResources().openRawResource(raw);
        OutputStream os = null;
        if (is != null) {
            try {
                os = new FileOutputStream(copyTo);
                IOUtils.copy(is, os);
                result = true;
            } catch (IOException e) {
                Log.e("musically", "copy raw error", e);
            } finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(os);
            }
        }
        return result;
    }

    /**
     * Same copy as the overload above, using the caller's context instead of the global one.
     */
    public static boolean copyRawResource(Context context, int raw, File copyTo) {
        boolean result = false;
        InputStream is = context.getResources().openRawResource(raw);

        OutputStream os = null;
        if (is != null) {
            try {
                os = new FileOutputStream(copyTo);
                IOUtils.copy(is, os);
                result = true;
            } catch (IOException e) {
                Log.e("musically", "copy raw error", e);
            } finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(os);
            }
        }
        return result;
    }

    /**
     * 清除某个目录下的所有文件
     */
    public static long deleteDirectoryExcept(File directory, Set<String> exceptFiles) {
        // Deletes only files and keeps every directory, including emptied ones. An entry whose
        // name is in exceptFiles is skipped at any depth, and a skipped directory is not entered.
        long delSize = 0;
        if (directory != null && directory.isDirectory() && directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return delSize;
            }
            boolean isDebug = Log.isLoggable("musically", Log.DEBUG);
            for (int i = 0; i < files.length; i++) {
                if (exceptFiles != null && !exceptFiles.isEmpty() && exceptFiles.contains(files[i].getName())) {
                    continue;
                }
                if (files[i].isDirectory()) {
                    delSize += deleteDirectoryExcept(files[i], exceptFiles);
                } else {
                    // The length is added before deleting, so the total counts each file it tried
                    // to delete whether or not delete succeeded.
                    delSize += files[i].length();
                    files[i].delete();
                    if (isDebug) {
                        Log.d("musically", "file: " + files[i].getAbsolutePath() + " deleted");
                    }
                }
            }
        }
        return delSize;
    }

    /**
     * Recursive counterpart of deleteDirectoryExcept that only sums file sizes, applying the same
     * name exclusions.
     */
    public static long getDirectorySizeExcept(File directory, Set<String> exceptFiles) {
        long size = 0;
        if (directory != null && directory.isDirectory() && directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return size;
            }
            for (File file : files) {
                if (exceptFiles != null && !exceptFiles.isEmpty() && exceptFiles.contains(file.getName())) {
                    continue;
                }
                if (file.isDirectory()) {
                    size += getDirectorySizeExcept(file, exceptFiles);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    public static void trimCache() {
        try {
            // getDirectorySize reads only the top level of each directory, so nested files in
            // these caches are not counted.
            long exportSize = MediaFiles.getDirectorySize(StorageDirs.getCacheSubDir("exportwatermark"));
            long imageCacheSize = MediaFiles.getDirectorySize(StorageDirs.getImageCacheDir());
            long cacheSize = MediaFiles.getDirectorySize(StorageDirs.getCacheDir())
                    + MediaFiles.getDirectorySize(StorageDirs.getTempCacheDir())
                    + MediaFiles.getDirectorySizeExcept(StorageDirs.getCacheSubDir("frescocache/frescocache"), null);
            // 200 MB in total
            if ((imageCacheSize + cacheSize + exportSize) > 209715200L) {
                MediaFiles.trimOldestFiles(StorageDirs.getCacheDir(), 0);
                MediaFiles.trimOldestFiles(StorageDirs.getTempCacheDir(), 0);
                MediaFiles.trimOldestFiles(StorageDirs.getCacheSubDir("frescocache/frescocache"), 0);
                FileUtils.deleteQuietly(StorageDirs.getCacheSubDir("exportwatermark"));
            }
            // 80 MB
            if (imageCacheSize > 83886080L) {
                // 83886080 is 80 × 1024 × 1024. The image cache is trimmed oldest first until its
                // top-level total is at or below that limit.
                MediaFiles.trimOldestFiles(StorageDirs.getImageCacheDir(), 83886080);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sums the length of direct children only, with no recursion. A null, missing or empty
     * directory gives 0.
     */
    private static long getDirectorySize(File directory) {
        long size = 0;
        if (directory != null && directory.isDirectory() && directory.exists()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return size;
            }
            for (File file : files) {
                size = size + file.length();
            }
        }
        return size;
    }

    /**
     * Sorts the top-level entries by last-modified time, oldest first, then deletes them one by
     * one until the remaining total is at or below mimSize. For example, with files of 30, 50 and
     * 40 MB and a limit of 80 MB, deleting 30 MB leaves 90, deleting 50 MB leaves 40, and the loop
     * stops. The check runs after each deletion, so the oldest entry is removed even when the
     * total already fits.
     */
    private static void trimOldestFiles(File directory, int mimSize) {
        if (directory == null || !directory.isDirectory() || !directory.exists()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size = size + file.length();
        }
        Arrays.sort(files, new Comparator() {
            public int compareByModified(File file, File other) {
                return (file.lastModified() < other.lastModified()) ? -1 : (file
                        .lastModified() > other.lastModified() ? 1 : 0);
            }

            @Override
            public int compare(Object file, Object other) {
                return compareByModified((File) file, (File) other);
            }
        });
        for (File file : files) {
            long fileSize = file.length();
            // Size drops only when deletion succeeds, so a file that cannot be deleted keeps
            // counting toward the total.
            if (FileUtils.deleteQuietly(file)) {
                size -= fileSize;
            }
            if (size <= mimSize) {
                Log.d("musically", "deleted to be CACHE_REMAIN_SIZE!");
                break;
            }
        }
    }

    public static String getFileMd5Base64(File file) {
        String result = null;
        // A missing file, a directory or an empty file returns null.
        if (file != null && file.exists() && !file.isDirectory() && file.length() != 0) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The 16-byte digest becomes a 24-character Base64 string, and NO_WRAP keeps a
                // trailing newline out of it.
                result = Base64.encodeToString(computeMd5(inputStream), Base64.NO_WRAP);
            } catch (IOException e) {
                Log.e("musically", "Read file to md5 error", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    public static String getFileMd5Hex(File file) {
        String result = null;
        // Unlike the Base64 variant, an empty file is accepted and yields the MD5 of empty input.
        if (file != null && file.exists() && !file.isDirectory()) {
            final char hexDigits[] = "0123456789abcdef".toCharArray();
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte data[] = computeMd5(inputStream);
                StringBuilder sb = new StringBuilder(32);
                for (byte b : data) {
                    // Masking after the shift undoes sign extension. For byte 0xFF (-1), -1 >> 4
                    // is -1, and & 0x0f gives 15, so 'f' is emitted.
                    sb.append(hexDigits[(b >> 4) & 0x0f]);
                    sb.append(hexDigits[b & 0x0f]);
                }
                result = sb.toString();
            } catch (IOException e) {
                Log.e("musically", "Read file to md5 error", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return result;
    }

    /**
     * Reads in 2048-byte chunks to end of stream but does not close it, so the caller owns
     * closing. Any failure, including MD5 being unavailable, is rethrown as IOException.
     */
    public static byte[] computeMd5(InputStream is) throws IOException {
        try {
            byte[] bytes = new byte[2048];
            int numRead = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while (true) {
                if ((numRead = is.read(bytes)) == -1) {
                    break;
                }
                digest.update(bytes, 0, numRead);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IOException("Create md5 stream fail", e);
        }
    }

    public static Uri buildUri(int resId, String url) {
        // Appends the id to the url as text, so url "x/" with id 5 gives "x/5".
        return Uri.parse(url + resId);
    }

    /**
     * Returns 0 for a blank path, and File.lastModified also gives 0 for a file that does not
     * exist.
     */
    public static long getFileLastModified(String filePath) {
        long modified = 0;
        if (!StringUtils2.isBlank(filePath)) {
            File f = new File(filePath);
            if (f != null) {
                modified = f.lastModified();
            }
        }
        return modified;
    }

    /**
     * 删除以特定前缀为名的文件
     *
     * @param folder 根目录
     * @param prefix 前缀
     */
    public static boolean deleteFilesWithPrefix(File folder, final String prefix) {
        // folder must be non-null. Only direct children are matched.
        if (!folder.exists()) {
            Log.i("musically", "fold not exits");
            return false;
        }
        File[] fileList = folder.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.getName().startsWith(prefix);
            }
        });
        if (fileList == null) {
            Log.i("musically", "Can't list " + folder.getAbsolutePath());
            return false;
        }
        for (File file : fileList) {
            // Stops at the first failed deletion and returns false, leaving any later matches in
            // place.
            if (!file.delete()) {
                Log.i("musically", "Can't remove " + file.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    /**
     * 文件是否存在
     *
     * @param filePath
     */
    public static boolean fileExists(String filePath) {
        // An empty or null path, or any exception from the check, gives false.
        boolean exists = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                exists = new File(filePath).exists();
            } catch (Exception e) {
                exists = false;
            }
        }
        return exists;
    }

    /**
     * 文件是否存在
     *
     * @param file
     */
    public static boolean fileExists(File file) {
        if (file != null) {
            return fileExists(file.getAbsolutePath());
        } else {
            return false;
        }
    }

    public static void deleteFile(String filePath) {
        if (!StringUtils2.isBlank(filePath)) {
            File file = new File(filePath);
            // Only regular files are deleted, and directories are left alone.
            if (file.isFile() && file.exists())
                file.delete();
        }
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String filepath) throws IOException {
        // Overwrites any existing file at filepath. The stream is closed even if compress throws,
        // and the IOException still reaches the caller.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filepath));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    public static void writeStringToFile(String content, File file) {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;

        // Uses the platform default charset and overwrites the file. Failures are only printed.
        try {
            fos = new FileOutputStream(file);
            writer = new OutputStreamWriter(fos);
            writer.append(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed first so its buffered characters are flushed into fos before
            // fos is closed.
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns the whole file content, or null on any exception including a missing file.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[44];
            int len;
            int count = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
                count++;
            }
            fileInputStream.close();
            byteArrayOutputStream.close();
            // Closing the in-memory stream does not stop toByteArray from returning the collected
            // bytes.
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return null;

    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static String getFileNameFromPath(String filepath, boolean withExtension) {
        if (StringUtils2.isBlank(filepath)) {
            return "";
        }
        return getFileName(new File(filepath), withExtension);
    }

    public static String getFileName(File file, boolean withExtension) {
        if (file == null) {
            return "";
        }
        String filename = file.getName();
        if (!withExtension) {
            // The cut is at the last dot, so "a.tar.gz" gives "a.tar", and ".hidden" gives an
            // empty string because the dot is at index 0.
            int i = filename.lastIndexOf(".");
            if (i >= 0) {
                filename = filename.substring(0, i);
            }
        }
        return filename;
    }

}
