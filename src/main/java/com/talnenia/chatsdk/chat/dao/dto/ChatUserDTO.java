package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

/**
 * A chat member as the chat server sends it.
 */
public class ChatUserDTO implements Serializable {

    private long userId;
    private String handle;
    private String nickName;
    private String icon;
    private boolean verified;
    private String bid;
    private int featuredScope;
    private boolean emailVerified;

    public long getUserId() {
        return userId;
    }

    public String getHandle() {
        return handle;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getBid() {
        return bid;
    }

    public int getFeaturedScope() {
        return featuredScope;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }
}
