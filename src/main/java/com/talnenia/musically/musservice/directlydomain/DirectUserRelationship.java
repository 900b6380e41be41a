/*
 * Stores what the server reported about one other user relative to a sending user: identity
 * fields, a token, follow and block booleans, a notification setting and a packed relationship
 * value. fromDTO builds an instance by copying the DTO, replacing null ids with 0, turning null
 * booleans into false, deriving the packed flags from three of the booleans and stamping the
 * current time. Rows get a generated id, while USER_NAME must stay unique across the table.
 */
package com.talnenia.musically.musservice.directlydomain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;

import java.io.Serializable;

import net.torberen.mus.dto.direct.DirectRelationDTO;

import app.media.Encrypted;

@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_DIRECT_USER_RELATIONSHIP")
public class DirectUserRelationship implements Serializable {

    /**
     * Generated by the database on insert, so it stays null on a freshly built object until it is
     * stored.
     */
    @DatabaseField(generatedId = true)
    private Long mId;

    @DatabaseField(columnName = "SENDER_USER_ID")
    private long mSenderUserId;  //发送者的UserId

    @DatabaseField(columnName = "RECEIVER_USER_ID")
    private long mReceiverUserId;  // 接受者的UserId

    @DatabaseField(columnName = "DIRECT_ACCOUNT")
    private String mDirectAccount;

    @DatabaseField(columnName = "NAME")
    private String mName;

    @DatabaseField(columnName = "NICK_NAME")
    private String mNickName;

    @DatabaseField(columnName = "ICON")
    private String mIcon;

    /**
     * Unique index: the database rejects a second row with the same user name instead of adding a
     * duplicate.
     */
    @DatabaseField(columnName = "USER_NAME", uniqueIndex = true)
    private String mUserName;

    @Encrypted
    @DatabaseField(columnName = "ENCRYPT_TOKEN")
    private String mEncryptToken;

    @DatabaseField(columnName = "IS_BLOCKED")
    private boolean mIsBlocked;

    @DatabaseField(columnName = "IS_BLOCKED_ME")
    private boolean mIsBlockedMe;

    @DatabaseField(columnName = "IS_FOLLOWED")
    private boolean mIsFollowed;

    @DatabaseField(columnName = "IS_FOLLOWED_ME")
    private boolean mIsFollowedMe;

    /**
     * Boxed so a missing value from the server stays null rather than becoming 0.
     */
    @DatabaseField(columnName = "NOTIFICATION")
    private Integer mNotification;

    //最后更新时间
    @DatabaseField(columnName = "LAST_UPDATED_TIME")
    private long mLastUpdatedTime;

    /**
     * Bitwise OR of DirectUser's relationship flags; the default 0 equals DLRelationshipStrangers.
     */
    @DatabaseField(columnName = "RELATIONSHIP")
    private int mRelationship = 0;

    public long getSenderUserId() {
        return mSenderUserId;
    }

    public long getReceiverUserId() {
        return mReceiverUserId;
    }

    public String getEncryptToken() {
        return mEncryptToken;
    }

    public Integer getNotification() {
        return mNotification;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        mLastUpdatedTime = lastUpdatedTime;
    }

    public int getRelationship() {
        return mRelationship;
    }

    public void setRelationship(int relationship) {
        mRelationship = relationship;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getUserName() {
        return mUserName;
    }

    public long getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    /**
     * The relationship of the sender to the relation's user, as the server gave it now. The flags
     * follow DirectUser: 1 the user follows the sender, 2 the sender follows the user, 4 the user
     * blocked the sender; an unset flag in the relation counts as false.
     */
    public static DirectUserRelationship fromDTO(Long senderUserId, DirectRelationDTO dto) {
        DirectUserRelationship relationship = new DirectUserRelationship();
        // A null sender id falls back to 0 rather than failing when unboxed.
        relationship.mSenderUserId = senderUserId != null ? senderUserId : 0L;
        relationship.mReceiverUserId = dto.getUserId() != null ? dto.getUserId() : 0L;
        relationship.mDirectAccount = dto.getDirectAccount();
        relationship.mName = dto.getName();
        relationship.mNickName = dto.getNickName();
        relationship.mIcon = dto.getIcon();
        relationship.mUserName = dto.getUsername();
        relationship.mEncryptToken = dto.getEncrypt_token();
        // Boolean.TRUE.equals treats both null and false from the server as false, so the
        // primitive fields never need unboxing.
        relationship.mIsBlocked = Boolean.TRUE.equals(dto.getIsBlocked());
        relationship.mIsBlockedMe = Boolean.TRUE.equals(dto.getIsBlockedMe());
        relationship.mIsFollowed = Boolean.TRUE.equals(dto.getIsFollowed());
        relationship.mIsFollowedMe = Boolean.TRUE.equals(dto.getIsFollowedMe());
        relationship.mNotification = dto.getNotification();
        // Example: a user who follows the sender and is followed back, with no block, gives 0 | 1
        // | 2 = 3; if that user also blocked the sender the result is 7.
        int flags = DirectUser.DLRelationshipStrangers;
        if (relationship.mIsFollowedMe) {
            flags |= DirectUser.DLRelationshipIAmBeingFollowed;
        }
        if (relationship.mIsFollowed) {
            flags |= DirectUser.DLRelationshipIAmFollowingTheUser;
        }
        if (relationship.mIsBlockedMe) {
            flags |= DirectUser.DLRelationshipIAmBeingBlocked;
        }
        relationship.mRelationship = flags;
        // Wall-clock milliseconds at conversion time, not a time reported by the server.
        relationship.mLastUpdatedTime = System.currentTimeMillis();
        return relationship;
    }
}
