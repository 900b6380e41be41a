package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A guest slot as the live API grants it: the guest, the video vendor and the session to join with
 * its token.
 */
public class GuestingTicket implements Serializable {
    private long guestId;
    private String vendor;
    private String sessionId;
    private String token;

    public long getGuestId() {
        return guestId;
    }

    public String getVendor() {
        return vendor;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
