package com.talnenia.directly.core.model;

/**
 * The group part of a create-group request: its owner, name, type and status (the fields a
 * GroupInfoModel answers with).
 */
public class GroupReqModel {
    private long ownerId;
    private String name;
    private int type;
    private int status;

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
}
