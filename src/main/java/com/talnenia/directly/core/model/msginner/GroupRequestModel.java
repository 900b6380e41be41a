/*
 * Read-only group request data: group name, card id, invite name and member icons.
 */
package com.talnenia.directly.core.model.msginner;

import java.util.List;

public class GroupRequestModel {
  private String gN;
  private long cId;
  private String iN;
  private List<String> gM;

  /**
   * Copies gM into a new array, and returns an empty array rather than null when gM is null or
   * empty.
   */
  public String[] getMemberIcons() {
    if (this.gM != null && this.gM.size() > 0) {
      String[] temp = new String[this.gM.size()];
      return gM.toArray(temp);
    } else {
      return new String[0];
    }
  }

  public String getGroupName() {
    return gN;
  }

  public long getCardId() {
    return cId;
  }

  public String getInviteName() {
    return iN;
  }
}
