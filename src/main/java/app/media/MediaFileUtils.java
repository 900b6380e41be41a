package app.media;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on media files picked from the device.
 */
public class MediaFileUtils {

    protected MediaFileUtils() {
    }

    /**
     * True for a path that names an existing, readable, non-empty file.
     */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
