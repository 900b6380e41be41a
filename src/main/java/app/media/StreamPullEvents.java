/*
 * Turns a map of pull-stream stats into one stream-service event, adding each entry, the optional
 * scm, the url and the current room, and logs them at debug level.
 */
package app.media;

import com.talnenia.lively.stats.event.SEvent;

import java.util.HashMap;
import java.util.Map;

public class StreamPullEvents {
    /**
     * @param strScm:    scm值
     * @param strUrl:    播放地址
     */
    public static void reportPullStream(HashMap<String, String> eventMap, String strScm, String strUrl, String strCurrentRoom) {
        // A null or empty map sends nothing, even when a url and room are given.
        if (eventMap == null || eventMap.isEmpty()) {
            return;
        }

        SEvent sEvent = new SEvent("lively_stream_service", "pull");
        for (Map.Entry entry : eventMap.entrySet()) {
            sEvent.addParam((String) entry.getKey(), entry.getValue());
            MusLogger.debugCaller("postPullStreamEvent: key=%s, value=%s", entry.getKey(), entry.getValue());
        }

        if (StringUtils2.isNotBlank(strScm)) {
            sEvent.addParam("scm", strScm);
        }
        sEvent.addParam("url", strUrl);
        // current_room goes as an extra, not a param.
        sEvent.putExtra("current_room", strCurrentRoom);

        MusLogger.debugCaller("postPullStreamEvent: url=%s, scm=%s", strUrl, strScm);
        sEvent.send();
    }
}
