package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image file and frame helpers: decoding at a bounded size, scaling, rotating and saving
 * bitmaps, and turning camera preview frames into pixels.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Reorders an I420 frame (Y plane, then U, then V) into NV21 (Y plane, then interleaved V
     * and U), the layout decodeFrameToPixels reads.
     */
    public static byte[] convertFromI420(byte[] i420, int width, int height) {
        int frameSize = width * height;
        int quarter = frameSize / 4;
        byte[] nv21 = new byte[frameSize + quarter * 2];
        System.arraycopy(i420, 0, nv21, 0, frameSize);
        for (int i = 0; i < quarter; i++) {
            nv21[frameSize + i * 2] = i420[frameSize + quarter + i];
            nv21[frameSize + i * 2 + 1] = i420[frameSize + i];
        }
        return nv21;
    }

    /**
     * Decodes an NV21 frame into opaque ARGB pixels, one int per pixel, row by row.
     */
    public static void decodeFrameToPixels(int[] rgb, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & nv21[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        return value > 262143 ? 262143 : value;
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }

    /**
     * Width and height of the image file, without decoding its pixels; {0, 0} if it cannot be
     * read.
     */
    public static int[] getImageDimensions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers the requested
     * size; null if it cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        int[] size = getImageDimensions(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1], reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Saves the bitmap as PNG when the path ends in ".png", else as JPEG. False on any failure.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales the image to exactly width x height and saves it to outPath.
     */
    public static boolean resizeImage(String path, String outPath, int width, int height) {
        Bitmap source = decodeScaledBitmap(path, width, height);
        if (source == null) {
            return false;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        boolean saved = saveBitmap(scaled, outPath);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return saved;
    }

    /**
     * Scales the image down to fit within maxWidth x maxHeight, keeping its aspect ratio, and
     * saves it to outPath. A smaller image is saved at its own size.
     */
    public static boolean scaleImage(String path, String outPath, int maxWidth, int maxHeight) {
        Bitmap source = decodeScaledBitmap(path, maxWidth, maxHeight);
        if (source == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) source.getWidth(),
                maxHeight / (float) source.getHeight()));
        Bitmap scaled = source;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
        }
        boolean saved = saveBitmap(scaled, outPath);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return saved;
    }

    /**
     * Rotates the image clockwise by the given degrees and saves it to outPath.
     */
    public static boolean rotateImage(String path, int degrees, String outPath) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        boolean saved = saveBitmap(rotated, outPath);
        if (rotated != source) {
            rotated.recycle();
        }
        source.recycle();
        return saved;
    }
}
