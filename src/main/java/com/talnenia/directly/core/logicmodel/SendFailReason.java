package com.talnenia.directly.core.logicmodel;

import java.io.Serializable;

import app.media.GsonProvider;

/**
 * Why a message failed to send, kept with the message as JSON: a reason code and the server's
 * message for it.
 */
public class SendFailReason implements Serializable {

    public static final int REASON_NOT_FRIEND = 1;

    private int reason;
    private String message;

    public SendFailReason() {
    }

    public SendFailReason(int reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public static SendFailReason newBuilderYouAreNotFriend(String message) {
        return new SendFailReason(REASON_NOT_FRIEND, message);
    }

    public boolean isBecauseNotFriend() {
        return reason == REASON_NOT_FRIEND;
    }

    public int getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    public String toJsonString() {
        return GsonProvider.getGson().toJson(this);
    }
}
