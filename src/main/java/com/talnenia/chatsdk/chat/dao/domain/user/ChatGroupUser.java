package com.talnenia.chatsdk.chat.dao.domain.user;

import java.io.Serializable;

/**
 * A member of a chat group as the group's member list gives it; name is the member's name in the
 * group.
 */
public class ChatGroupUser implements Serializable {

    private long userId;
    private String handle;
    private String name;
    private String icon;

    public long getUserId() {
        return userId;
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
