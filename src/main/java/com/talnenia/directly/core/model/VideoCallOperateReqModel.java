/*
 * Write-only request holding an operate string, a session id and a vsId; vsId is a boxed Long and
 * stays null unless set.
 */
package com.talnenia.directly.core.model;

public class VideoCallOperateReqModel
{

  private String operate;
  private String sessionId;
  private Long vsId;

  public void setOperate(String operate)
  {
    this.operate = operate;
  }

  public void setVsId(Long vsId)
  {
    this.vsId = vsId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }
}
