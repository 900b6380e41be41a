package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The server's answer to sending a coin drop: the sender's coin balance after it and the id of
 * the packet the drop went out as.
 */
public class CoinDropSendResultDTO implements Serializable {
    private long balance;
    private long packetId;

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }
}
