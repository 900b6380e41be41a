/*
 * Request body for an invite: a session id, a token, a nullable vsId and a list of Long ids in
 * receivedList. All four fields have setters only, and the list is kept as the caller passed it.
 */
package com.talnenia.directly.core.model;

import java.util.List;

public class VideoCallInviteReqModel {
    private String sessionId;
    private List<Long> receivedList;
    private Long vsId;
    private String token;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setReceivedList(List<Long> receivedList) {
        this.receivedList = receivedList;
    }

    public void setVsId(Long vsId) {
        this.vsId = vsId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
