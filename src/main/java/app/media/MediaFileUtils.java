package app.media;

import android.graphics.BitmapFactory;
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

    /**
     * True for a valid file whose header decodes as an image with a width and a height.
     */
    public static boolean isValidImage(String path) {
        if (!isValidFile(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
