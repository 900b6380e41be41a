package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The server's answer to grabbing a coin drop: how many coins the user got (0 when none were
 * left).
 */
public class CoinDropGrabDTO implements Serializable {
    private long coinDropId;
    private long amount;

    public long getCoinDropId() {
        return coinDropId;
    }

    public void setCoinDropId(long coinDropId) {
        this.coinDropId = coinDropId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
