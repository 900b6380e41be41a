/*
 * Maps a chat user row of T_CHAT_BASE_CHAT_USER keyed by user id, holding profile text and several
 * integer status columns. getRelation returns the stored relation when there is one. Otherwise it
 * derives one from the mutual and ext status columns, which have no accessors of their own.
 */
package com.talnenia.directly.core.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import com.talnenia.musically.musservice.dao.IgnoreNull;

@DatabaseTable(tableName = "T_CHAT_BASE_CHAT_USER", daoClass = MusDaoImpl.class)
public class UserBean {

    /**
     * Boxed key; getUserId turns a null id into -1.
     */
    @DatabaseField(columnName = "ID", id = true)
    private Long userId;
    @DatabaseField(columnName = "NICK_NAME")
    @IgnoreNull
    private String nickName;
    @DatabaseField(columnName = "HANDLE")
    @IgnoreNull
    private String handle;
    @DatabaseField(columnName = "ICON")
    @IgnoreNull
    private String icon;
    @DatabaseField(columnName = "TAG_NAME")
    @IgnoreNull
    private String tagName;
    @DatabaseField(columnName = "BLOCKED")
    @IgnoreNull
    private Integer blocked;
    @DatabaseField(columnName = "RELATION")
    @IgnoreNull
    private Integer relation;

    @DatabaseField(columnName = "NEED_FRIEND_REQUEST")
    @IgnoreNull
    private Integer needFriendRequest;


    @DatabaseField(columnName = "MUTUAL_STATUS")
    @IgnoreNull
    private Integer mutualStatus;
    @DatabaseField(columnName = "EXT_STATUS")
    @IgnoreNull
    private Integer extStatus;

    public Long getUserId() {
        return userId != null ? userId : -1;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * A null blocked column reads as 1, not 0.
     */
    public int getBlocked() {
        return blocked != null ? blocked : 1;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    /**
     * A stored relation always wins; the fallback is computed on each call and never written back
     * to the field.
     */
    public int getRelation() {
        return relation != null ? relation : getRelationFromOldData();
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Null counts as true, as does 1; only a stored value other than 1 makes this false.
     */
    public boolean needFriendRequest() {
        return needFriendRequest == null || needFriendRequest == 1;
    }

    public void setNeedFriendRequest(boolean needFriendRequest) {
        this.needFriendRequest = needFriendRequest ? 1 : 0;
    }

    /**
     * Checks mutualStatus first: a value of 1 gives 0x11 (17) whatever extStatus holds. Otherwise
     * extStatus 1 gives 1, and anything else, including null, gives 0, so the initial 1 is always
     * replaced.
     */
    private int getRelationFromOldData() {
        int defaultRelation = 1;
        if (mutualStatus != null && 1 == mutualStatus) {
            defaultRelation = 0x11;
        } else if (extStatus != null && 1 == extStatus) {
            defaultRelation = 1;
        } else {
            defaultRelation = 0;
        }
        return defaultRelation;
    }
}
