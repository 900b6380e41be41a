package com.talnenia.directly.core.model;

/**
 * Push telling that the token of one conversation was cleared on the server.
 */
public class ClearTokenModel {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
