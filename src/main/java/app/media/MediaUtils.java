package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Media sizes and durations.
 */
public class MediaUtils {
    /**
     * Exports keep at most HD: the shorter side is scaled down to this.
     */
    private static final int MAX_SHORT_SIDE = 720;

    protected MediaUtils() {
    }

    /**
     * {width, height} to export a width x height video at: same shape, the shorter side at most
     * 720, each side a multiple of 16 for the encoder. E.g. 1080x1920 gives 720x1280.
     */
    public static int[] getOutputSize(int width, int height) {
        float scale = 1f;
        int shortSide = Math.min(width, height);
        if (shortSide > MAX_SHORT_SIDE) {
            scale = MAX_SHORT_SIDE / (float) shortSide;
        }
        return new int[]{MacroBlock.alignToMacroBlock(width * scale), MacroBlock.alignToMacroBlock(height * scale)};
    }

    /**
     * {width, height} to scale a sourceWidth x sourceHeight frame to so that it covers
     * targetWidth x targetHeight with its shape kept; a centre crop then gives the target. E.g.
     * 720x720 from 1080x1920 gives 720x1280.
     */
    public static int[] computeFitSize(int targetWidth, int targetHeight, int sourceWidth, int sourceHeight) {
        double scale = Math.max(targetWidth / (double) sourceWidth, targetHeight / (double) sourceHeight);
        return new int[]{Math.max(targetWidth, (int) Math.ceil(sourceWidth * scale)),
                Math.max(targetHeight, (int) Math.ceil(sourceHeight * scale))};
    }

    /**
     * Saves the frame closest to the given second of the video as a JPEG at framePath. Throws
     * when the video cannot be read or has no frame there.
     */
    public static void saveFrameAt(String videoPath, String framePath, double second) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime((long) (second * 1000000), MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) {
                throw new IOException("no frame at " + second + "s in " + videoPath);
            }
            MediaFiles.saveBitmapAsJpeg(frame, framePath);
            frame.recycle();
        } finally {
            retriever.release();
        }
    }

    /**
     * {width, height} a width x height video takes when drawn across the stored screen width.
     */
    public static int[] getScaledScreenSize(int width, int height) {
        int screenWidth = ScreenUtils.getStoredScreenWidth();
        int scaledHeight = width > 0 ? (int) ((long) height * screenWidth / width) : 0;
        return new int[]{screenWidth, scaledHeight};
    }

    /**
     * The screen size as "widthxheight" in pixels, e.g. "1080x1920".
     */
    public static String describeScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Length of the media file in milliseconds; 0 when it cannot be read.
     */
    public static int getDuration(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return NumberParser.parseIntOrDefault(duration, 0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The length in milliseconds of each segment listed in a recorder's segment index (one
     * "file <path>" line per segment, oldest first).
     */
    public static List<Integer> readDurations(String indexPath) {
        List<Integer> durations = new ArrayList<Integer>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(indexPath));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("file ")) {
                    durations.add(getDuration(line.substring("file ".length()).trim()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return durations;
    }

    /**
     * Saves the bitmap to the file (PNG for a ".png" name, else JPEG) and gives its path; null when
     * it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, File file) {
        return BitmapUtils.saveBitmap(bitmap, file.getPath()) ? file.getPath() : null;
    }

    /**
     * Deletes every segment file listed in a recorder's segment index (one "file <path>" line per
     * segment). The index file itself stays.
     */
    public static void deleteListedFiles(String indexPath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(indexPath));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("file ")) {
                    MediaFiles.deleteFile(line.substring("file ".length()).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
