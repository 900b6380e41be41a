package com.talnenia.lively.network.util;

import com.talnenia.lively.common.preference.NetworkPreferences;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import net.torberen.mus.dto.ResponseDTO;

public class ServerTimeSync
{
  private static long serverTimeOffset = 0L;

  /**
   * Only error 56001 triggers a resync from the server timestamp. Success responses and other
   * errors leave the stored offset alone.
   */
  public static void syncServerTime(ResponseDTO paramResponseDTO)
  {
    if ((!paramResponseDTO.isSuccess()) && ("56001".equals(paramResponseDTO.getErrorCode())))
      updateServerTime(paramResponseDTO.getTimestamp().getTime());
  }

  public static void syncServerTime(MusResponse paramMusResponse)
  {
    if ((!paramMusResponse.isSuccess()) && ("56001".equals(paramMusResponse.getErrorCode())))
      updateServerTime(paramMusResponse.getTimestamp());
  }

  /**
   * Codes 55001, 55002, 55003 and 55005 count as retryable; 55004 does not.
   */
  public static boolean isRetryableError(String paramString)
  {
    return ("55001".equals(paramString)) || ("55002".equals(paramString)) || ("55003".equals(paramString)) || ("55005".equals(paramString));
  }

  /**
   * Failed responses with a retryable code are posted to the event bus; everything else is
   * ignored.
   */
  public static void handleError(MusResponse paramMusResponse)
  {
    if ((!paramMusResponse.isSuccess()) && (isRetryableError(paramMusResponse.getErrorCode())))
      com.talnenia.musically.common.rx.EventBus.getInstance().post(paramMusResponse);
  }

  /**
   * Stores server time minus local time. For example, server 1000500 and local 1000000 give an
   * offset of 500 ms. The logged value is recomputed, so it can differ by a few ms.
   */
  public static synchronized void updateServerTime(long paramLong)
  {
    NetworkPreferences.getInstance().setSignServerTime(paramLong - System.currentTimeMillis());
    LogUtils.debug("updateServerTime: timeInterval=%d", new Object[] { Long.valueOf(paramLong - System.currentTimeMillis()) });
  }
}
