/*
 * Serializable invitee message holding the invited user's profile, a client id string and a long
 * time difference, with plain accessors and no validation.
 */
package com.talnenia.lively.service.dto;

import java.io.Serializable;

public class InviteeMessageDTO implements Serializable {
    private long diffTime;
    private String clientId;

    private UserProfileDTO user;

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public UserProfileDTO getUser() {
        return user;
    }

    public void setUser(UserProfileDTO user) {
        this.user = user;
    }


}
