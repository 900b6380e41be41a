/*
 * Mutable call status record: a code, connected and connecting id lists, session id, uuid, vsId
 * and vsType. Its helpers work only on these fields: support checks vsType against four CallType
 * values, isClearEvent compares the code with CODE_CLEAR, and getAllList merges both lists.
 */
package com.talnenia.directly.core.model.passcode;

import com.talnenia.directly.core.model.CallType;

import java.util.ArrayList;
import java.util.List;

public class CallStatusModel {

  /**
   * Code values for c; of these three, only CODE_CLEAR is tested in this class.
   */
  public static final int CODE_UPDATE = 9001;
  public static final int CODE_CREATE = 1001;
  public static final int CODE_CLEAR = 1002;

  private int c;
  private List<Long> clt;
  private List<Long> uclt;
  private String sid;
  private String uuid;
  private long vsId;
  private int vsType;

  public int getCode() {
    return c;
  }

  public List<Long> getConnectedList() {
    return clt;
  }

  public List<Long> getConnectingList() {
    return uclt;
  }

  public String getSessionId() {
    return sid;
  }

  public String getUuid() {
    return uuid;
  }

  public long getVsId() {
    return vsId;
  }

  public int getVsType() {
    return vsType;
  }

  public void setC(int c) {
    this.c = c;
  }

  public void setClt(List<Long> clt) {
    this.clt = clt;
  }

  public void setUclt(List<Long> uclt) {
    this.uclt = uclt;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public void setVsId(long vsId) {
    this.vsId = vsId;
  }

  public void setVsType(int vsType) {
    this.vsType = vsType;
  }

  public boolean support() {
    return vsType == CallType.SINGLE_AUDIO.getValue() || vsType == CallType.SINGLE_VIDEO_CALL.getValue()
        || vsType == CallType.GROUP_AUDIO.getValue() || vsType == CallType.GROUP_VIDEO_CALL.getValue();
  }

  public boolean isClearEvent() {
    return this.c == CODE_CLEAR;
  }

  /**
   * Builds a new list on each call, connected ids first and then connecting ids, skipping a list
   * that is null. Duplicates are kept, so clt [1,2] and uclt [2,3] give [1,2,2,3]. Changing the
   * result does not change clt or uclt.
   */
  public List<Long> getAllList() {
    List<Long> list = new ArrayList<>();
    if (this.clt != null) {
      list.addAll(this.clt);
    }
    if (this.uclt != null) {
      list.addAll(this.uclt);
    }
    return list;
  }

  @Override
  public String toString() {
    return "CallStatusModel{" +
        "c=" + c +
        ", clt=" + clt +
        ", uclt=" + uclt +
        ", sid='" + sid + '\'' +
        ", uuid='" + uuid + '\'' +
        ", vsId=" + vsId +
        ", vsType=" + vsType +
        '}';
  }
}
