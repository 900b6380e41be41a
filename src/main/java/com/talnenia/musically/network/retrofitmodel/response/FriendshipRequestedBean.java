/*
 * Pairs a channel string with the requesting user; Java serialization of a non-null user also
 * needs UserBasicBean to be Serializable.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

public class FriendshipRequestedBean implements Serializable {
    private String channel;
    private UserBasicBean user;

    public String getChannel() {
        return this.channel;
    }

    public UserBasicBean getUser() {
        return this.user;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUser(UserBasicBean user) {
        this.user = user;
    }
}
