/*
 * Request body holding a session id and a nullable vsId, which can be set but not read here.
 */
package com.talnenia.directly.core.model;

public class VideoCallJoinReqModel {
    private Long vsId;
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVsId(Long vsId) {
        this.vsId = vsId;
    }
}
