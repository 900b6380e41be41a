package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A conversation session as the chat server returns it: its token, members and settings.
 */
public class ChatConversationDTO implements Serializable {

    private String sessionId;
    private String token;
    private Integer sessionType;
    private List<ChatUserDTO> members;
    private Integer isFriend;
    private String sessionTitle;
    private String sessionIcon;
    private List<Long> memberIds;
    private Integer sessionCount;
    private Integer sessionNotify;

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public Integer getSessionType() {
        return sessionType;
    }

    public List<ChatUserDTO> getMembers() {
        return members;
    }

    public Integer isFriend() {
        return isFriend;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getSessionIcon() {
        return sessionIcon;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public Integer getSessionCount() {
        return sessionCount;
    }

    public Integer getSessionNotify() {
        return sessionNotify;
    }
}
