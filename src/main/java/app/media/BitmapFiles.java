package app.media;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * JPEG files made from video frames, kept in the temp dir.
 */
public class BitmapFiles {

    protected BitmapFiles() {
    }

    /**
     * A new, empty JPEG file in the temp dir; null when it cannot be created.
     */
    public static File createTempJpegFile() {
        File file = new File(StorageDirs.getTempDir(), UUID.randomUUID().toString() + ".jpg");
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the frame at the given second of the video (a path or a file URI) into output as a
     * JPEG. A video without a frame there leaves output as it was.
     */
    public static void extractFrame(File output, String videoUrl, float second) {
        String videoPath = videoUrl;
        if (videoUrl != null && videoUrl.startsWith("file:")) {
            videoPath = Uri.parse(videoUrl).getPath();
        }
        try {
            MediaUtils.saveFrameAt(videoPath, output.getAbsolutePath(), second);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
