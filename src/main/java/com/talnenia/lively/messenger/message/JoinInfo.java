package com.talnenia.lively.messenger.message;

/**
 * A join notice as the messenger hands it on: its sequence number and its text payload.
 */
public class JoinInfo {

    private final long sequence;
    private final String payload;

    public JoinInfo(long sequence, String payload) {
        this.sequence = sequence;
        this.payload = payload;
    }

    public long getSequence() {
        return sequence;
    }

    public String getPayload() {
        return payload;
    }
}
