/*
 * Represents a chat user both as an ORMLite row in T_CHAT_BASE_CHAT_USER and as a serializable
 * object. Instances are filled from ChatUserDTO or ChatGroupUser objects through the
 * convertChatUser overloads, and the static list helper applies the DTO overload to each element.
 * equals and hashCode rest on userId alone, while compareTo orders users by nickname. Several
 * getters replace a null field with 0 or an empty string.
 */
package com.talnenia.chatsdk.chat.dao.domain.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.dto.ChatUserDTO;
import com.talnenia.chatsdk.chat.dao.helper.MusDaoImpl;
import com.talnenia.chatsdk.chat.dao.helper.NullIgnore;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

@DatabaseTable(tableName = "T_CHAT_BASE_CHAT_USER", daoClass = MusDaoImpl.class)
public class ChatBaseUser implements Serializable, Comparable {

    public static final int MUTUAL_STATUS_UNMUTUAL = 0;
    public static final int MUTUAL_STATUS_MUTUAL = 1;
    public static final int USER_STATUS_UNKNOWN_FOLLOW_STATUS = -1;
    public static final int USER_STATUS_FOLLOW_FRIENDS_BELONG = 1;

    /**
     * Primary key column. It is boxed so that an unset id stays null, which getUserId reports as 0
     * and which equals treats as matching nothing but the same object.
     */
    @DatabaseField(columnName = "ID", id = true)
    @NullIgnore
    private Long userId;

    @DatabaseField(columnName = "NICK_NAME")
    @NullIgnore
    private String nickName;

    @DatabaseField(columnName = "HANDLE")
    @NullIgnore
    private String handle;

    @DatabaseField(columnName = "ICON")
    @NullIgnore
    private String icon;

    @DatabaseField(columnName = "VERIFIED")
    private boolean verified;

    @DatabaseField(columnName = "FEATURED_SCOPE")
    private int featuredScope;

    @DatabaseField(columnName = "BID")
    @NullIgnore
    private String bid;

    /**
     * This field has no DatabaseField annotation, so ORMLite does not store it. Only the DTO
     * overload of convertChatUser fills it, and the value lives only in memory or in serialized
     * form.
     */
    private boolean emailVerified;

    @DatabaseField(columnName = "EXT_STATUS")
    @NullIgnore
    private Integer extStatus;

    @DatabaseField(columnName = "MUTUAL_STATUS")
    @NullIgnore
    private Integer mutualStatus;

    /**
     * A null or empty input yields an empty list rather than null. Otherwise the result holds one
     * new user per DTO, in the same order.
     */
    public static List<ChatBaseUser> convertChatUserList(List<ChatUserDTO> chatUserDTOList) {
        List<ChatBaseUser> chatBaseUserList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(chatUserDTOList)) {
            for (ChatUserDTO chatUser : chatUserDTOList) {
                ChatBaseUser chatBaseUser = new ChatBaseUser();
                chatBaseUser.convertChatUser(chatUser);
                chatBaseUserList.add(chatBaseUser);
            }
        }
        return chatBaseUserList;
    }

    /**
     * A null DTO leaves this object untouched. extStatus and mutualStatus are not copied, so they
     * keep whatever values they had.
     */
    public void convertChatUser(ChatUserDTO chatUser) {
        if (chatUser != null) {
            this.setUserId(chatUser.getUserId());
            this.setHandle(chatUser.getHandle());
            this.setNickName(chatUser.getNickName());
            this.setIcon(chatUser.getIcon());
            this.setVerified(chatUser.isVerified());
            this.setBid(chatUser.getBid());
            this.setFeaturedScope(chatUser.getFeaturedScope());
            this.setEmailVerified(chatUser.isEmailVerified());
        }
    }

    /**
     * Copies only id, handle, name and icon. verified, featuredScope, bid and the other fields
     * keep their current values.
     */
    public void convertChatUser(ChatGroupUser chatGroupUser) {
        if (chatGroupUser != null) {
            this.setUserId(chatGroupUser.getUserId());
            this.setHandle(chatGroupUser.getHandle());
            this.setNickName(chatGroupUser.getName());
            this.setIcon(chatGroupUser.getIcon());
        }
    }

    public long getUserId() {
        return userId == null ? 0L : userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getFeaturedScope() {
        return featuredScope;
    }

    public void setFeaturedScope(int featuredScope) {
        this.featuredScope = featuredScope;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getHandle() {
        return handle == null ? "" : handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public Integer getExtStatus() {
        return extStatus == null ? 0 : extStatus;
    }

    public void setExtStatus(Integer extStatus) {
        this.extStatus = extStatus;
    }

    /**
     * Unlike getExtStatus, this returns null when unset, so unboxing the result can throw.
     */
    public Integer getMutualStatus() {
        return mutualStatus;
    }

    public void setMutualStatus(Integer mutualStatus) {
        this.mutualStatus = mutualStatus;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        } else if (object instanceof ChatBaseUser) {
            ChatBaseUser chatUser = (ChatBaseUser) object;
            // A user with a null userId equals no other object, not even another user whose id is
            // also null.
            equal = this.userId != null && this.userId.equals(chatUser.userId);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal users share a non-null userId and therefore the same hash,
        // and every null id hashes to 0.
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public String toString() {
        // mutualStatus is not included in this text.
        return "ChatBaseUser{" + "userId=" + userId + ", nickName='" + nickName + '\'' + ", handle='" + handle + '\''
                + ", icon='" + icon + '\'' + ", verified=" + verified + ", featuredScope=" + featuredScope + ", bid='"
                + bid + '\'' + ", extStatus=" + extStatus + ", emailVerified=" + emailVerified + '}';
    }

    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (o != null) {
            // The argument is cast without a type check, so any other type throws
            // ClassCastException. A null argument returns 0.
            ChatBaseUser chatBaseUser = (ChatBaseUser) o;
            String nickName = chatBaseUser.getNickName();
            // compare by nickname only when both users have one
            if (!MentionUtils.isBlank(nickName) && !MentionUtils.isBlank(this.getNickName())) {
                // String.compareTo is case-sensitive by character code. Comparing "bob" with "Amy"
                // gives 98 - 65 = 33, so "Amy" sorts first.
                result = this.getNickName().compareTo(nickName);
            }
        }
        return result;
    }
}
