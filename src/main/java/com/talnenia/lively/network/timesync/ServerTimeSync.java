/*
 * Keeps the offset between server time and the local clock in NetworkPreferences. The offset is
 * refreshed from responses that fail with one specific error code.
 */
package com.talnenia.lively.network.timesync;

import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.common.preference.NetworkPreferences;

import net.torberen.mus.dto.ResponseDTO;

public class ServerTimeSync {

    /**
     * The stored offset is serverTime minus the local time: server 1000500 with local 1000000
     * stores 500. The log line reads the clock again, so it can differ slightly from the stored
     * value.
     */
    public synchronized static void updateServerTime(long serverTime) {
        NetworkPreferences.getInstance()
                .setSignServerTime(serverTime - System.currentTimeMillis());

        DebugLog.log("updateServerTime: timeInterval=%d",
                serverTime - System.currentTimeMillis());

    }

    /**
     * Successful responses and failures with any other code leave the stored offset unchanged.
     */
    public static void syncFromResponse(ResponseDTO responseDTO) {
        if (!responseDTO.isSuccess() && "56001".equals(responseDTO.getErrorCode())) {
            // update server time
            updateServerTime(responseDTO.getTimestamp().getTime());
        }
    }
}
