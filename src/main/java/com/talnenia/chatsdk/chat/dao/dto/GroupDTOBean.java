package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

/**
 * The group part of a create-group request: owner, type, status and name.
 */
public class GroupDTOBean implements Serializable {

    private long ownerId;
    private int type;
    private int status;
    private String name;

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }
}
