// Stand-in for the absent native libraries ijkffmpeg and filter behind FFmpegUtils (Robolectric shadow). No media
// tool runs here: each command copies its input file (the first "-i" argument, or the input path given) unchanged to
// its output path (the command's last argument before a trailing "-y", or the output path given) and answers success
// (0). A command whose input file is missing writes nothing and answers ffmpeg's failure code (1). Nothing is
// filtered, cut, mixed or encoded: the project's code around these calls runs on the copied bytes.
package stubshadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        return copy(input, args[last]);
    }

    @Implementation
    protected static int generateTrapVideoClip(String inVideo, String outVideo, long inDuration,
            long timingInterval, long startTime, int level) {
        return copy(inVideo, outVideo);
    }

    @Implementation
    protected static int webpFilterWithTime(String inPath, String outPath, float time) {
        return copy(inPath, outPath);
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
