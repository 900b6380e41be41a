package com.talnenia.lively.service.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A member of a group as the server sends it: who they are, their status in the group, when they
 * joined and who invited them.
 */
public class GroupMemberDTO implements Serializable {
    private long groupId;
    private long userId;
    private String icon;
    private String name;
    private String handle;
    private int status;
    private Date joinDate;
    private long inviteBy;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public long getInviteBy() {
        return inviteBy;
    }

    public void setInviteBy(long inviteBy) {
        this.inviteBy = inviteBy;
    }
}
