// Stand-in for the absent native libraries ijkffmpeg and filter behind FFmpegUtils (Robolectric shadow). No media
// tool runs here: each command but a frame grab copies its input file (the first "-i" argument, or the input path
// given) unchanged to its output path (the command's last argument before a trailing "-y", or the output path given)
// and answers success (0). A command whose input file is missing writes nothing and answers ffmpeg's failure code
// (1). Nothing is filtered, cut, mixed or encoded: the project's code around these calls runs on the copied bytes.
// Frames are written as JPEG files: a frame grab (an "-f image2" command) writes the frame at its "-ss" time, and
// webpFilterWithTime the eight frames that the animated cover is made of (<prefix>0.jpg to <prefix>7.jpg), one
// each 0.1 s from the given time on. Each is the frame that the host's MediaMetadataRetriever decodes at that
// time or, where it has none, the input's own bytes drawn as a 64x64 grey picture (the input taken as raw
// pictures, ten a second, wrapping at its end).
package stubshadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@Implements(className = "com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils")
public class ShadowFFmpegUtils {
    private static final int DONE = 0;
    private static final int FAILED = 1;

    @Implementation
    protected static int runFilter(String cmd) {
        String[] args = cmd == null ? new String[0] : cmd.trim().split("\\s+");
        String input = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-i")) {
                input = args[i + 1];
                break;
            }
        }
        int last = args.length - 1;
        if (last >= 0 && args[last].equals("-y")) {
            last--;
        }
        if (input == null || last < 0) {
            return FAILED;
        }
        int at = Arrays.asList(args).indexOf("-ss");
        if (Arrays.asList(args).contains("image2") && at > 0 && at < last) {
            double seconds = 0;
            for (String part : args[at + 1].split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return frames(input, args[last], seconds, 1);
        }
        return copy(input, args[last]);
    }

    @Implementation
    protected static int generateTrapVideoClip(String inVideo, String outVideo, long inDuration,
            long timingInterval, long startTime, int level) {
        return copy(inVideo, outVideo);
    }

    @Implementation
    protected static int webpFilterWithTime(String inPath, String outPath, float time) {
        return frames(inPath, outPath, time, 8);
    }

    /** Writes count JPEG frames, 0.1 s apart from the time on: one to out, or several to out0.jpg, out1.jpg, ... */
    private static int frames(String inPath, String out, double time, int count) {
        if (inPath == null || out == null || !new File(inPath).isFile()) {
            return FAILED;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(inPath);
            byte[] input = Files.readAllBytes(new File(inPath).toPath());
            for (int i = 0; i < count; i++) {
                long ms = Math.round(time * 1000) + 100L * i;
                Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    frame = picture(input, ms / 100 * 64 * 64);
                }
                File file = new File(count == 1 ? out : out + i + ".jpg");
                file.getAbsoluteFile().getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            }
            return DONE;
        } catch (IOException | RuntimeException e) {
            return FAILED;
        }
    }

    private static Bitmap picture(byte[] input, long offset) {
        int[] pixels = new int[64 * 64];
        for (int p = 0; input.length > 0 && p < pixels.length; p++) {
            int grey = input[(int) ((offset + p) % input.length)] & 0xff;
            pixels[p] = 0xff000000 | grey << 16 | grey << 8 | grey;
        }
        return Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
    }

    private static int copy(String inPath, String outPath) {
        if (inPath == null || outPath == null) {
            return FAILED;
        }
        File in = new File(inPath);
        File out = new File(outPath);
        if (!in.isFile()) {
            return FAILED;
        }
        if (in.getAbsoluteFile().equals(out.getAbsoluteFile())) {
            return DONE;
        }
        try {
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return DONE;
        } catch (IOException e) {
            return FAILED;
        }
    }
}
