/*
 * Read-only group nickname update; getGroupId returns gId as a decimal String, never null.
 */
package com.talnenia.directly.core.model.passcode;

public class UpdateGroupNicknameModel
{
  private int c;
  private long gId;
  private long mId;
  private String name;

  public String getGroupId() {
    return String.valueOf(gId);
  }

  public long getUserId() {
    return mId;
  }

  public String getName() {
    return name;
  }
}
