/*
 * Serializable read-only media details: session id, token, video type and receiver ids. videoType
 * is boxed, so getVideoType may return null, and unboxing that throws.
 */
package com.talnenia.directly.core.model;

import java.io.Serializable;
import java.util.List;

public class VideoMediaModel implements Serializable {
    private String sessionId;
    private String token;
    private Integer videoType;
    private List<Long> receivedList;

    public String getSessionId() {
        return sessionId;
    }

    public List<Long> getReceivedList() {
        return receivedList;
    }

    public String getToken() {
        return token;
    }

    public Integer getVideoType() {
        return videoType;
    }
}
