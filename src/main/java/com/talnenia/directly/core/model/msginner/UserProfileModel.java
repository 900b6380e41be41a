package com.talnenia.directly.core.model.msginner;

/**
 * Content of a shared profile: the user id, nickname, handle and icon.
 */
public class UserProfileModel {
    private Long userID;
    private String nickname;
    private String handle;
    private String icon;

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
