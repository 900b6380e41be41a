/*
 * Call request data: session id, token, video type and receiver ids, all set by the constructor,
 * which keeps the given list reference as is.
 */
package com.talnenia.directly.core.model;

import java.util.List;

public class VideoCallRequestModel
{
  public String sessionId;
  public String token;
  public int videoType;
  public List<Long> receivedList;

  public VideoCallRequestModel(String sessionId, String token, int videoType, List<Long> receivedList) {
    this.sessionId = sessionId;
    this.token = token;
    this.videoType = videoType;
    this.receivedList=receivedList;
  }
}
