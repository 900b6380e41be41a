/*
 * Extends UserModel with a member's nickname within a group and an integer role, both readable and
 * settable.
 */
package com.talnenia.directly.core.model;

public class GroupUserModel extends UserModel {
    private String groupNickName;
    private int role;

    public String getGroupNickName() {
        return groupNickName;
    }

    public int getRole() {
        return role;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
