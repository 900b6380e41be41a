// Stand-in for the absent native libraries ijkffmpeg and filter behind FFmpegUtils (Robolectric shadow): no media
// tool runs here, so each native command answers a failure code (-1) and writes nothing.
package stubshadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils")
public class ShadowFFmpegUtils {
    private static final int FAILED = -1;

    @Implementation
    protected static int runFilter(String cmd) {
        return FAILED;
    }

    @Implementation
    protected static int generateTrapVideoClip(String inVideo, String outVideo, long inDuration,
            long timingInterval, long startTime, int level) {
        return FAILED;
    }

    @Implementation
    protected static int webpFilterWithTime(String inPath, String outPath, float time) {
        return FAILED;
    }
}
