/*
 * Holds the answer to a group join request: group details, inviter, member lists, an error message
 * and a numeric status. Almost every field is read-only here; cardId is the only field with a
 * setter.
 */
package com.talnenia.directly.core.model;

import java.util.List;

public class GroupRequestInfoModel {
    private List<String> followMembers;
    private List<String> avatarList;
    private int status;
    private String errMsg;
    private int groupNum;
    private String inviterName;
    private String groupName;
    private long cardId;
    private long expireDate;
    private long groupId;
    private int followNum;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String[] getAvatarList() {
        // Copies the list into a new array. A null or empty list gives an empty array, so callers
        // never get null.
        if(avatarList != null && avatarList.size() > 0) {
            return avatarList.toArray(new String[0]);
        }else{
            return new String[0];
        }
    }

    public List<String> getFollowMembers() {
        return followMembers;
    }

    public int getStatus() {
        return status;
    }

    public int getGroupNum() {
        return groupNum;
    }

    /**
     * Each of the four status checks matches one value: 4, 1, 2 or 3. Any other status makes all
     * four checks false.
     */
    public boolean isJoinSuccess() {
        return status == 4;
    }

    public boolean isJoinAllow() {
        return status == 1;
    }

    public boolean isAlreadyJoined() {
        return status == 2;
    }

    public boolean isJoinFail() {
        return status == 3;
    }

    public int getFollowNum() {
        return followNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public String getInviterName() {
        return inviterName;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }
}
