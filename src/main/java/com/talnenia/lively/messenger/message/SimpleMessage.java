/*
 * Copies the sequence and payload out of a JoinInfo when constructed and passes 1 to the
 * BaseMessage constructor.
 */
package com.talnenia.lively.messenger.message;

public class SimpleMessage extends BaseMessage {

    private String payload;
    private long sequence;

    public SimpleMessage(JoinInfo joinInfo) {
        super(1);

        this.sequence = joinInfo.getSequence();
        this.payload = joinInfo.getPayload();
    }

    public String getPayload() {
        return payload;
    }

    public long getSequence() {
        return sequence;
    }
}
