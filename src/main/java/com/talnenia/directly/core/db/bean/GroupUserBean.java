/*
 * Maps one group-membership row of T_CHAT_GROUP_USER, linking a group id and a user id with a role
 * and a per-group nickname.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_GROUP_USER", daoClass = MusDaoImpl.class)
public class GroupUserBean {
    /**
     * Surrogate key generated by the database on insert, so it stays 0 in a bean that has not been
     * saved yet.
     */
    @DatabaseField(columnName = "ID",generatedId = true)
    private long id;
    /**
     * The only field marked uniqueCombo, so the unique constraint covers PK alone; it is written
     * through setPrimaryKey and has no getter.
     */
    @IgnoreNull
    @DatabaseField(columnName = "PK",uniqueCombo = true)
    private String primaryKey;
    @IgnoreNull
    @DatabaseField(columnName = "GROUP_ID")
    private String groupId;
    @IgnoreNull
    @DatabaseField(columnName = "USER_ID")
    private Long userId;
    @IgnoreNull
    @DatabaseField(columnName = "ROLE")
    private Integer role;
    @IgnoreNull
    @DatabaseField(columnName = "NICKNAME")
    private String nickName;


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    /**
     * A null user id reads as -1; the int literal is widened to long and boxed.
     */
    public Long getUserId() {
        return userId != null ? userId : -1;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * A null role reads as 0.
     */
    public int getRole() {
        return role != null ? role : 0;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
