/*
 * Describes a user account: an id in long form and in two String forms, names, icon, description,
 * account flags, handle, insert time, remark name and a friend-confirmation flag. userId is the
 * only field with a setter here; the other fields are exposed through getters only. GroupUserModel
 * extends this class.
 */
package com.talnenia.directly.core.model;

public class UserModel {
    private long userId;
    /**
     * userIdStr and userIdBid are kept apart from userId, and nothing here keeps them in step.
     */
    private String userIdStr;
    private String userIdBid;
    private String nickName;
    private String displayName;
    private String icon;
    private String userDesc;
    private boolean emailVerified;
    /**
     * The boolean fields named isFeatured and isPrivateAccount are read by getters of the same
     * names.
     */
    private boolean isFeatured;
    private boolean isPrivateAccount;
    private boolean disabled;
    private String handle;
    private long insertTime;
    private String remarkName;
    private boolean addFriendWithoutConfirm;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserIdStr() {
        return userIdStr;
    }

    public String getUserIdBid() {
        return userIdBid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean isPrivateAccount() {
        return isPrivateAccount;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getHandle() {
        return handle;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public boolean isAddFriendWithoutConfirm() {
        return addFriendWithoutConfirm;
    }
}
