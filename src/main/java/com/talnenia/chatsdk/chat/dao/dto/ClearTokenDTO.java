package com.talnenia.chatsdk.chat.dao.dto;

import java.io.Serializable;

/**
 * Content of the command that clears a conversation's token: the session whose token is void.
 */
public class ClearTokenDTO implements Serializable {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
