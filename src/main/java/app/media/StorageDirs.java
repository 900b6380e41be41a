package app.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Everything lives under the app's external files folder while external
 * storage is mounted, else under its internal files folder. Each getter creates its folder
 * (with parents) when it is missing.
 */
public class StorageDirs {

    protected StorageDirs() {
    }

    private static Context context() {
        return AppGlobals.getContext();
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The root of all app folders.
     */
    public static File getStorageRoot() {
        Context context = context();
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensure(root);
    }

    public static File getRootDir() {
        return getStorageRoot();
    }

    public static File getBaseDir() {
        return getStorageRoot();
    }

    public static File getStorageDir() {
        return getStorageRoot();
    }

    /**
     * The folder of that name (or relative path) under the root.
     */
    public static File getDir(String name) {
        return ensure(new File(getStorageRoot(), name));
    }

    public static File getDirectory(String name) {
        return getDir(name);
    }

    public static File getSubDir(String name) {
        return getDir(name);
    }

    public static File getSubDirectory(String name) {
        return getDir(name);
    }

    public static File getCacheSubDir(String name) {
        return getDir(name);
    }

    public static File getDataSubDir(String name) {
        return getDir(name);
    }

    public static File getStorageDir(String name) {
        return getDir(name);
    }

    /**
     * The system's cache folders of the app (internal and external).
     */
    public static File getCacheDirectory() {
        return context().getCacheDir();
    }

    public static File getExternalCacheDirectory() {
        File dir = context().getExternalCacheDir();
        return dir != null ? dir : context().getCacheDir();
    }

    public static File getCacheDir() {
        return getDir("cache");
    }

    public static File getTempDir() {
        return getDir("temp");
    }

    public static File getTempCacheDir() {
        return getDir("tempcache");
    }

    public static File getWorkDir() {
        return getDir("work");
    }

    public static File getVideoDir() {
        return getDir("video");
    }

    public static File getAudioDir() {
        return getDir("audio");
    }

    public static File getTrimmedAudioDir() {
        return getDir("trimmedaudio");
    }

    public static File getImageDir() {
        return getDir("image");
    }

    public static File getPhotoDir() {
        return getDir("photo");
    }

    public static File getMediaDir() {
        return getDir("media");
    }

    public static File getMediaCacheDir() {
        return getDir("mediacache");
    }

    public static File getVideoCacheDir() {
        return getDir("videocache");
    }

    public static File getMovieCacheDir() {
        return getDir("moviecache");
    }

    public static File getImageCacheDir() {
        return getDir("imagecache");
    }

    public static File getDownloadDir() {
        return getDir("download");
    }

    public static File getExportDir() {
        return getDir("export");
    }

    public static File getOutputDir() {
        return getDir("output");
    }

    public static File getDraftDir() {
        return getDir("draft");
    }

    public static File getMusicalDir() {
        return getDir("musical");
    }

    public static File getLiveMomentDir() {
        return getDir("livemoment");
    }

    /**
     * The open-page ad is cached where the splash looks for it: the cache folder.
     */
    public static File getAdsDir() {
        return getCacheDir();
    }
}
