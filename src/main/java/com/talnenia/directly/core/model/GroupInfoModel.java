package com.talnenia.directly.core.model;

import java.util.List;

import app.media.ChatSessionManager;

/**
 * A chat group as the server describes it, with the current user's nickname and role in it.
 */
public class GroupInfoModel {
    private String groupId;
    private long ownerId;
    private String name;
    private String description;
    private String icon;
    private int type;
    private int status;
    private int notification;
    private List<Long> memberIds;
    private String nickName;
    private int role;

    /**
     * True when the logged-in user owns the group.
     */
    public boolean isOwner() {
        return ownerId == ChatSessionManager.getInstance().getLoginUserId();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
