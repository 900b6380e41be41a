/*
 * Maps a row of T_CHAT_CONVERSATION_GROUP, keyed by the string group id and holding the group's
 * name, description, icon, type, status, owner and notification setting. Strings pass through
 * unchanged. Each numeric getter replaces a null column with its own default, so callers always
 * receive a value.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_CONVERSATION_GROUP", daoClass = MusDaoImpl.class)
public class GroupInfoBean {

    @DatabaseField(columnName = "ID",id = true)
    private String groupId;
    @IgnoreNull
    @DatabaseField(columnName = "NAME")
    private String name;
    @IgnoreNull
    @DatabaseField(columnName = "DESCRIPTION")
    private String description;
    @IgnoreNull
    @DatabaseField(columnName = "ICON")
    private String groupIcon;
    @IgnoreNull
    @DatabaseField(columnName = "TYPE")
    private Integer type;
    @IgnoreNull
    @DatabaseField(columnName = "STATUS")
    private Integer status;
    @IgnoreNull
    @DatabaseField(columnName = "OWNERID")
    private Long ownerId;
    @IgnoreNull
    @DatabaseField(columnName = "NOTIFICATION")
    private Integer notification;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing notification setting reads as 1, the same default a missing status gets.
     */
    public Integer getNotification() {
        return notification != null ? notification : 1;
    }

    public void setNotification(Integer notification) {
        this.notification = notification;
    }

    /**
     * A null owner reads as -1L rather than 0.
     */
    public Long getOwnerId() {
        return ownerId != null ? ownerId : -1L;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * A null status reads as 1.
     */
    public Integer getStatus() {
        return status != null ? status : 1;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * A null type reads as 2, the only default of 2 in this class.
     */
    public Integer getType() {
        return type != null ? type : 2;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
