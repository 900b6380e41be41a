/*
 * When a failed response carries error code 56001, stores the offset between the server's
 * timestamp and the local clock; a server 1500 ms ahead stores +1500. Updates are synchronized so
 * concurrent responses write one at a time.
 */
package app.media;

import net.torberen.mus.dto.ResponseDTO;

public class ServerTimeUtil {
    public static void checkServerTime(ResponseDTO respDto) {
        if(!respDto.isSuccess() && "56001".equals(respDto.getErrorCode())) {
            updateServerTime(respDto.getTimestamp().getTime());
        }

    }

    public static synchronized void updateServerTime(long serverTime) {
        ServerTimePrefs.getInstance().setSignServerTime(serverTime - System.currentTimeMillis());
        MusLogger.debugCaller("updateServerTime: timeInterval=%d", new Object[]{Long.valueOf(serverTime - System.currentTimeMillis())});
    }
}
