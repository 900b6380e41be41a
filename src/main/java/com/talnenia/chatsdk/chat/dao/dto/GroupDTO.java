package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group as the server returns it; members holds the member user ids.
 */
public class GroupDTO implements Serializable {

    private long groupId;
    private long ownerId;
    private String icon;
    private int type;
    private int status;
    private String name;
    private String description;
    private Integer notification;
    private List<Long> members;

    public long getGroupId() {
        return groupId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getNotification() {
        return notification;
    }

    public List<Long> getMembers() {
        return members;
    }
}
