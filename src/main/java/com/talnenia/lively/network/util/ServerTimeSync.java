/*
 * Keeps the local clock's offset from server time and forwards some failed responses to the event
 * bus. A failed response with code 56001 updates the stored offset from its timestamp. handleError
 * posts failed responses whose codes are 55001, 55002, 55003 or 55005.
 */
package com.talnenia.lively.network.util;

import com.talnenia.lively.common.preference.NetworkPreferences;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

public class ServerTimeSync
{
  private static long serverTimeOffset = 0L;

  public static void syncServerTime(ResponseDTO response)
  {
    if ((!response.isSuccess()) && ("56001".equals(response.getErrorCode())))
      updateServerTime(response.getTimestamp().getTime());
  }

  public static void syncServerTime(MusResponse response)
  {
    if ((!response.isSuccess()) && ("56001".equals(response.getErrorCode())))
      updateServerTime(response.getTimestamp());
  }

  public static boolean isRetryableError(String errorCode)
  {
    return ("55001".equals(errorCode)) || ("55002".equals(errorCode)) || ("55003".equals(errorCode)) || ("55005".equals(errorCode));
  }

  public static void handleError(MusResponse response)
  {
    if ((!response.isSuccess()) && (isRetryableError(response.getErrorCode())))
      com.talnenia.musically.common.rx.EventBus.getInstance().post(response);
  }

  public static synchronized void updateServerTime(long serverTime)
  {
    // Stores server minus local time: a server time of 1000500 ms against a local 1000000 ms
    // stores 500. The log reads the clock again, so its value can differ by a few ms.
    NetworkPreferences.getInstance().setSignServerTime(serverTime - System.currentTimeMillis());
    LogUtils.debug("updateServerTime: timeInterval=%d", new Object[] { Long.valueOf(serverTime - System.currentTimeMillis()) });
  }
}
