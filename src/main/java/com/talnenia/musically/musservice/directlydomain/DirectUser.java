/*
 * Persists a direct-message user row keyed by a caller-assigned user id, with a name, avatar and
 * nickname, and defines the bit flags that DirectUserRelationship combines into its relationship
 * value.
 */
package com.talnenia.musically.musservice.directlydomain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_DIRECT_USER")
public class DirectUser implements Serializable {
    /**
     * Marks a row whose id was never assigned; USER_ID is the primary key and is not generated, so
     * a real id must be set before the row is stored.
     */
    public static final long INVALID_USER_ID = -1L;

    /**
     * The flags are powers of two so they can be OR-ed together, e.g. a mutual follow is 1 | 2 =
     * 3; zero means no flag is set.
     */
    public static final int DLRelationshipStrangers = 0; //互不相关的人
    public static final int DLRelationshipIAmBeingFollowed = 1; //该用户关注了我（粉）
    public static final int DLRelationshipIAmFollowingTheUser = 2; //我关注了该用户
    public static final int DLRelationshipIAmBeingBlocked = 4;//该用户拉黑了我

    @DatabaseField(columnName = "USER_ID", id = true)
    private long mUserId = INVALID_USER_ID;

    @DatabaseField(columnName = "DIRECT_NAME")
    private String mDirectName = "";

    @DatabaseField(columnName = "AVATAR", width = 500)
    private String mAvatar = "";

    @DatabaseField(columnName = "NICK_NAME")
    private String mNickName = "";

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public String getDirectName() {
        return mDirectName;
    }

    public void setDirectName(String directName) {
        mDirectName = directName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }
}
