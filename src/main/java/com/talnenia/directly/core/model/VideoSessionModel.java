/*
 * Serializable description of a video session: vendor, video session id, token, API key, chat
 * session id, vsId, inviter, status, group flag, and connected and unconnected id lists. Only the
 * API key, video session id, video token and group flag have setters; the other fields are
 * read-only here.
 */
package com.talnenia.directly.core.model;

import java.io.Serializable;
import java.util.List;

public class VideoSessionModel implements Serializable {

  private String videoVendor;
  private String videoSessionId;
  private String videoToken;
  private String apiKey;
  private String sessionId;
  /**
   * vsId and inviteBy are boxed, so their getters may return null; unboxing either into a long
   * would throw.
   */
  private Long vsId;
  private Long inviteBy;
  private int status;
  private boolean groupChat;
  private List<Long> connectedList;
  private List<Long> unconnectedList;

  public String getVideoVendor() {
    return videoVendor;
  }

  public String getVideoSessionId() {
    return videoSessionId;
  }

  public String getVideoToken() {
    return videoToken;
  }

  public String getApiKey() {
    return apiKey;
  }

  public String getSessionId() {
    return sessionId;
  }

  public boolean isGroupChat() {
    return groupChat;
  }

  public List<Long> getConnectedList() {
    return connectedList;
  }

  public List<Long> getUnconnectedList() {
    return unconnectedList;
  }

  public Long getVsId() {
    return vsId;
  }

  public Long getInviteBy() {
    return inviteBy;
  }

  public int getStatus() {
    return status;
  }

  public void setGroupChat(boolean groupChat) {
    this.groupChat = groupChat;
  }

  /**
   * Prints vendor, ids, token, key, group flag and both lists; vsId, inviteBy and status do not
   * appear in the string.
   */
  @Override public String toString() {
    return "VideoSessionModel{" +
        "videoVendor='" + videoVendor + '\'' +
        ", videoSessionId='" + videoSessionId + '\'' +
        ", videoToken='" + videoToken + '\'' +
        ", apiKey='" + apiKey + '\'' +
        ", sessionId='" + sessionId + '\'' +
        ", groupChat=" + groupChat +
        ", connectedList=" + connectedList +
        ", unconnectedList=" + unconnectedList +
        '}';
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public void setVideoSessionId(String videoSessionId) {
    this.videoSessionId = videoSessionId;
  }

  public void setVideoToken(String videoToken) {
    this.videoToken = videoToken;
  }


}
