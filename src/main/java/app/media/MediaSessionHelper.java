/*
 * Casts between plain Object and the MediaSession types available from Lollipop. validateToken
 * passes a MediaSession.Token through unchanged and throws for anything else, null included;
 * QueueItemHelper's getters cast their argument and so throw on other types.
 */
package app.media;

import android.annotation.TargetApi;
import android.media.session.MediaSession;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaSessionHelper {

    public static Object validateToken(Object token) {
        if (token instanceof MediaSession.Token) {
            return token;
        }
        throw new IllegalArgumentException("token is not a valid MediaSession.Token object");
    }

    public static class QueueItemHelper {
        public static Object getQueueItemDescription(Object queueItem) {
            return ((MediaSession.QueueItem) queueItem).getDescription();
        }

        public static long getQueueItemId(Object queueItem) {
            return ((MediaSession.QueueItem) queueItem).getQueueId();
        }
    }
}
