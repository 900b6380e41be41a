/*
 * Read-only friend request data: code, card id, from and to ids, icon, message and nickname.
 */
package com.talnenia.directly.core.model.passcode;

import app.media.ChatSessionManager;

public class NewFriendRequestModel
{
  private int c;
  private long cId;
  private long fId;
  private String ic;
  private String msg;
  private String nk;
  private long tId;

  public int getCode() {
    return this.c;
  }

  public long getCardId() {
    return this.cId;
  }

  public long getFromId() {
    return fId;
  }

  public String getIcon() {
    return this.ic;
  }

  public String getMsg() {
    return this.msg;
  }

  public String getNickName() {
    return this.nk;
  }

  public long getToId() {
    return this.tId;
  }

  /**
   * Valid only when fId, tId and cId are all positive and fId is not the logged-in user's id, so a
   * zero or unset id fails.
   */
  public boolean isValid() {
    return (this.fId > 0L)
        && (this.tId > 0L)
        && (this.cId > 0L)
        && (this.fId != ChatSessionManager.getInstance().getLoginUserId());
  }
}
