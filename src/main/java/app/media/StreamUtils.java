/*
 * Helpers for OpenTok streams: reads a numeric user id from a stream name and classifies
 * connection errors.
 */
package app.media;

import com.opentok.android.OpentokError;
import com.opentok.android.Stream;

public class StreamUtils {
    /**
     * Takes the text before the first colon, so 12345:guest gives 12345. A null stream, a name
     * with no colon, or a name starting with a colon falls back to 0. A non-numeric prefix is
     * logged and also yields 0.
     */
    public static long parseUidFromStream(Stream stream) {
        String s = "0";
        if(stream != null) {
            MusLogger.debugCaller("Guesting Stream: " + stream.getName(), new Object[0]);
            final String streamName = stream.getName();
            int index = streamName.indexOf(':');
            if(index > 0) {
                s = streamName.substring(0, index);
            }
        }

        long id = 0;
        try {
            id = Long.parseLong(s);
        } catch (NumberFormatException e) {
            MusLogger.errorCaller("Guesting Get UID Error:" + e.getMessage() + ",str:" + s);
        }
        return id;
    }

    public static boolean isConnectionLost(OpentokError.ErrorCode errorCode) {
        // Only dropped and failed connections count as lost; every other error code returns false.
        return errorCode == OpentokError.ErrorCode.ConnectionDropped || errorCode == OpentokError.ErrorCode.ConnectionFailed;
    }
}
