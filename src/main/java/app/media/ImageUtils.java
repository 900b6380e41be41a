/*
 * Reads image sizes and produces cached JPEG thumbnails for images and videos. Each thumbnail
 * method names its cache file from the MD5 of the source path plus a size suffix. An existing file
 * is returned without decoding again; otherwise the source is decoded, saved, recycled, and the
 * new file's path is returned. On a missing source, a GIF for the image variants, or any
 * exception, the original path comes back instead, so callers always receive a path.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtils {
    public static int[] getImageSize(String path) {
        final File file = new File(path);
        // A missing file yields {0, 0} rather than an exception.
        if(!file.exists()) {
            return new int[] {0, 0};
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight from the file header without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outWidth, options.outHeight};
    }

    public static String getMediumThumbPath(String path, int orientation) {
        if(MediaFiles.fileExists(path) && !path.toLowerCase().endsWith(".gif")) {
            final File chatDir = ChatCacheManager.getChatDir();
            // Orientation is not part of the cache key, so once a file is cached, later calls with
            // another orientation get the first result. The video variant uses the same _m.jpg
            // name in the same directory, so a path passed to both methods shares one file.
            final String thumbPath = AppUtils.md5(path) + "_m.jpg";
            final File thumbFile = new File(chatDir, thumbPath);
            if(thumbFile.exists()) {
                return thumbFile.getAbsolutePath();
            } else {
                try {
                    Bitmap bitmap = decodeScaled(path, orientation);
                    MediaFiles.saveBitmapAsJpeg(bitmap, thumbFile.getAbsolutePath());
                    // Recycled once saved, since only the file path leaves this method.
                    bitmap.recycle();
                    return thumbFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * 获取视频缩略图的路径
     */
    public static String getVideoThumbPath(String path) {
        if(MediaFiles.fileExists(path)) {
            final File chatDir = ChatCacheManager.getChatDir();
            final String thumbPath = AppUtils.md5(path) + "_m.jpg";
            final File thumbFile = new File(chatDir, thumbPath);
            if(thumbFile.exists()) {
                return thumbFile.getAbsolutePath();
            } else {
                try {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    MediaFiles.saveBitmapAsJpeg(bitmap, thumbFile.getAbsolutePath());
                    bitmap.recycle();
                    return thumbFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    public static String getSmallThumbPath(String path) {
        if(MediaFiles.fileExists(path) && !path.toLowerCase().endsWith(".gif")) {
            final File thumbnailDir = ChatCacheManager.getThumbnailDir();
            // Small thumbnails use a separate directory and an _s suffix, so they never collide
            // with the medium ones.
            final String thumbPath = AppUtils.md5(path) + "_s.jpg";
            final File thumbFile = new File(thumbnailDir, thumbPath);
            if(thumbFile.exists()) {
                return thumbFile.getAbsolutePath();
            } else {
                try {
                    Bitmap bitmap = decodeThumbnail(path, 0.8f);
                    MediaFiles.saveBitmapAsJpeg(bitmap, thumbFile.getAbsolutePath());
                    bitmap.recycle();
                    return thumbFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Finds the smallest integer sample size that brings both dimensions within 1200 pixels, then
     * decodes at that size and rotates if needed. For a 4000 by 3000 image the loop rejects 1, 2
     * and 3 (widths 4000, 2000, 1333) and stops at 4, giving 1000 by 750.
     */
    private static Bitmap decodeScaled(String path, int orientation) {
        int inSampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This call only fills the bounds; the bitmap is replaced by the real decode inside the
        // loop.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        final int thumbHeight = options.outHeight;
        final int thumbWidth = options.outWidth;
        final int maxWidth = 1200;
        final int maxHeight = 1200;

        while(true) {
            if(thumbHeight / inSampleSize <= maxHeight && thumbWidth / inSampleSize <= maxWidth) {
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                bitmap = BitmapFactory.decodeFile(path, options);
                // Orientation is handed to rotateBitmap as degrees; a value of 0 skips the extra
                // copy.
                if(orientation != 0) {
                    return rotateBitmap(bitmap, orientation);
                }
                return bitmap;
            }

            inSampleSize += 1;
        }
    }

    /**
     * Decodes the full image without sampling, then scales it to scaleFactor times its own size.
     * For example, 1000 by 800 at 0.8 gives 800 by 640.
     */
    private static Bitmap decodeThumbnail(String path, float scaleFactor) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // OPTIONS_RECYCLE_INPUT lets the utility recycle the full-size bitmap, so only the
        // returned thumbnail may be used afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, (int)((float)width * scaleFactor), (int)((float)height * scaleFactor), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        // A null bitmap, such as a failed decode, yields null.
        if (bitmap == null) {
            return null;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the same object when no new pixels are needed. The source is
        // therefore recycled only when a distinct bitmap came back; otherwise the caller would
        // receive a recycled bitmap.
        if(!rotatedBitmap.equals(bitmap)) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }
}
