/*
 * Reports the end of a cast playback as a user event with the fixed code 10024. Every
 * CastEndPlayData field becomes a string parameter under a short key.
 */
package com.talnenia.lively.stats.track;

import com.talnenia.lively.stats.event.SUserEvent;
import com.talnenia.lively.stats.model.CastEndPlayData;

public class CastStats {

  public static void reportCastEndPlay(CastEndPlayData data){
      SUserEvent event = new SUserEvent("lively_SYS_PLAY", "cast_end_play", 10024);
      // Values are sent as text, so castId 42 becomes "42". A null data object fails here with
      // NullPointerException.
      event.addParam("cid",String.valueOf(data.castId));
      event.addParam("pt",String.valueOf(data.playTime));
      event.addParam("vl",String.valueOf(data.videoLength));
      event.addParam("vi",String.valueOf(data.viewIndex));
      event.addParam("cc",String.valueOf(data.commentCount));
      event.addParam("chid",String.valueOf(data.channelId));
      event.addParam("ct",String.valueOf(data.castType));
      event.addParam("uid",String.valueOf(data.userId));
      event.send();
  }
}
