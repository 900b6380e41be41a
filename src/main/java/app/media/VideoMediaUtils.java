/*
 * Reads video dimensions and makes JPEG thumbnails of video frames in the temp directory.
 * createThumbnail gets the size from getVideoSize, derives a frame size from rotation and
 * orientation, and grabs a frame with FFmpeg. It then passes the file to createRotatedThumbnail
 * and createScaledThumbnail, and each of these writes a new file and deletes its input on success.
 * An empty string means no thumbnail, while null can come back from a failed rotate or scale.
 */
package app.media;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.UUID;

public class VideoMediaUtils {
    public static int[] getVideoSize(String path) {
        int[] retSize = VideoTranscoder.readVideoSize(path, 0, 0);
        // The transcoder's reading is used only when both dimensions are non-zero. Otherwise the
        // platform metadata retriever is tried, and a read or parse failure keeps whatever values
        // were already set.
        if (retSize[0] != 0 && retSize[1] != 0) {
            return retSize;
        }
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);

            retSize[0] = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            retSize[1] = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retSize;
    }

    public static String createThumbnail(String videoPath, double seekSec, final int rotation) {
        if (!MediaFiles.fileExists(videoPath)) {
            return "";
        }

        int[] size = VideoMediaUtils.getVideoSize(videoPath);
        int width = size[0], height = size[1];
        if (width == 0 || height == 0) {
            return "";
        }
        // At the very start of the video, an unrotated portrait clip gets no thumbnail.
        if (seekSec == 0 && (rotation == 0 || rotation == 180) && height > width) {
            return "";
        }

        int outputWidth, outputHeight;
        boolean croppedSquare = false;
        if (rotation == 90 || rotation == -90) {
            croppedSquare = true;
            int maxSize = 480;
            if (height > maxSize) {
                // Scales so the height is at most 480 while keeping the aspect ratio, so 1920x1080
                // becomes 853x480. Smaller frames keep their size.
                width = (int) (width / (height * 1.0 / 480.0));
                height = maxSize;
            }
            outputWidth = width;
            outputHeight = height;
        } else if (height < width) {
            croppedSquare = true;
            // Landscape frames get height 480, so 1280x720 becomes 853x480.
            outputWidth = (int) (width / (height * 1.0 / 480.0));
            outputHeight = 480;
        } else {
            outputWidth = 480;
            // Portrait frames get width 480, so 720x1280 becomes 480x853.
            outputHeight = (int) (height / (width * 1.0 / 480.0));
        }

        String uuid = UUID.randomUUID().toString();
        File tmp = new File(StorageDirs.getTempDir(), uuid + ".jpg");
        if (!tmp.getParentFile().exists()) {
            tmp.getParentFile().mkdirs();
        }

        // retry the frame grab at slightly later positions until a file is written
        String tmpOutPath = null;
        // Every attempt writes to the same path, stepping 0.1 s each time and stopping before half
        // a second past seekSec.
        for (double offset = seekSec; offset < seekSec + 0.5d; offset = offset + 0.1d) {
            tmpOutPath = tmp.getAbsolutePath();
            FfmpegEditor.grabFrameSized(videoPath, tmpOutPath, TimeFormatter.formatTrackTime(offset), outputWidth, outputHeight);
            if (MediaFiles.fileExists(tmpOutPath)) {
                break;
            }
        }
        if (!MediaFiles.fileExists(tmpOutPath)) {
            return "";
        }

        if (rotation != 0 && rotation != 180) {
            tmpOutPath = createRotatedThumbnail(tmpOutPath, rotation);
        } else {
            int temp = outputWidth;
            outputWidth = outputHeight;
            outputHeight = temp;
        }
        // Cropped frames are fitted into a square box of side min(480, outputWidth). Otherwise,
        // take a 720x1280 portrait at rotation 0: it gives 480x853, the swap above makes the width
        // 853, which exceeds 850, so it is scaled with maxWidth 480 and maxHeight 850.
        if (croppedSquare) {
            int maxSize = Math.min(480, outputWidth);
            tmpOutPath = createScaledThumbnail(tmpOutPath, maxSize, maxSize);
        } else if (outputWidth > 850) {
            tmpOutPath = createScaledThumbnail(tmpOutPath, outputHeight, 850);
        }
        return tmpOutPath;
    }

    /**
     * Returns null, leaving the input in place, when the input is missing or BitmapUtils reports
     * failure.
     */
    public static String createScaledThumbnail(String path, int maxWidth, int maxHeight) {
        String outPath = null;
        if (MediaFiles.fileExists(path)) {
            String uuid = UUID.randomUUID().toString();
            File tmpFile = new File(StorageDirs.getTempDir(), uuid + ".jpg");
            if (BitmapUtils.scaleImage(path, tmpFile.getAbsolutePath(), maxWidth, maxHeight)) {
                MediaFiles.deleteFile(path);
                outPath = tmpFile.getAbsolutePath();
            }
        }
        return outPath;
    }

    public static String createRotatedThumbnail(String path, int rotate) {
        String outPath = null;
        if (MediaFiles.fileExists(path)) {
            String uuid = UUID.randomUUID().toString();
            File tmpFile = new File(StorageDirs.getTempDir(), uuid + ".jpg");
            if (BitmapUtils.rotateImage(path, rotate, tmpFile.getAbsolutePath())) {
                MediaFiles.deleteFile(path);
                outPath = tmpFile.getAbsolutePath();
            }
        }
        return outPath;
    }
}
