package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

/**
 * The user behind a direct messaging account: id, nick name and icon.
 */
public class DirectlyUserBean implements Serializable {
    private long userId;
    private String nickName;
    private String icon;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }
}
