// Stand-in for the absent native libraries ijkffmpeg and MediaStreamer behind MediaStreamer (Robolectric shadow).
// Nothing is encoded or muxed: Native_Start and Native_Resume open the segment file named by the call, each input
// frame's bytes are appended to it unchanged, and Native_Pause and Native_Stop close it. The callbacks the library
// raises go back through MediaStreamer.postEventFromNative as the library raises them: ready (2) after start,
// the frame's pts as the segment's time (6) after each frame, resumed (7, success) after resume, paused (8, segment
// kept) after pause and stopped (5) after stop.
package stubshadows;

import com.talnenia.musically.musmedia.mediastreamer.MediaStreamer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

@Implements(MediaStreamer.class)
public class ShadowMediaStreamer {
    private static final int READY = 2;
    private static final int TIME = 6;
    private static final int STOPPED = 5;
    private static final int RESUMED = 7;
    private static final int PAUSED = 8;

    private Object weakThis;
    private OutputStream segment;

    @Implementation
    protected void Native_Start(MediaStreamer.VideoOptions videoOptions, MediaStreamer.AudioOptions audioOptions, String outputUrl, Object streamer) {
        weakThis = streamer;
        open(outputUrl);
        post(READY, 0);
    }

    @Implementation
    protected void Native_InputPreviewFrame(byte[] frame, int size, int width, int height, long pts, int rotation,
            int rawType, boolean isFront) {
        if (segment != null) {
            try {
                segment.write(frame, 0, Math.min(size, frame.length));
            } catch (IOException e) {
                close();
            }
        }
        post(TIME, (int) pts);
    }

    @Implementation
    protected void Native_Pause() {
        close();
        post(PAUSED, 1);
    }

    @Implementation
    protected void Native_Resume(String outputUrl) {
        open(outputUrl);
        post(RESUMED, 1);
    }

    @Implementation
    protected void Native_Stop() {
        close();
        post(STOPPED, 0);
    }

    private void open(String path) {
        close();
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            segment = new FileOutputStream(file);
        } catch (IOException e) {
            segment = null;
        }
    }

    private void close() {
        if (segment != null) {
            try {
                segment.close();
            } catch (IOException ignored) {
                // nothing more is written to it
            }
            segment = null;
        }
    }

    private void post(int what, int arg1) {
        if (weakThis == null) {
            return;
        }
        try {
            Method post = MediaStreamer.class.getDeclaredMethod("postEventFromNative", Object.class,
                    int.class, int.class, int.class, Object.class);
            post.setAccessible(true);
            post.invoke(null, weakThis, what, arg1, 0, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
