package com.talnenia.directly.core.model;

import java.util.Map;

/**
 * Body of a send request: the session, its token, the message as JSON text and the business map.
 */
public class MessageReqModelWrapper {
    private String sessionId;
    private String token;
    private String message;
    private Map<String, Object> bizMap;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getBizMap() {
        return bizMap;
    }

    public void setBizMap(Map<String, Object> bizMap) {
        this.bizMap = bizMap;
    }
}
