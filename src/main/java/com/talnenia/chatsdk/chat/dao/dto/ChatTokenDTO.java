package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

/**
 * The token of a conversation session, as the token endpoints return it.
 */
public class ChatTokenDTO implements Serializable {

    private String sessionId;
    private String token;
    private Integer isFriend;
    private Integer sessionType;

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public Integer getSessionType() {
        return sessionType;
    }
}
