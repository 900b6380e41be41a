package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The server's answer to refunding a coin drop: how many viewers grabbed from it and the coins
 * given back.
 */
public class CoinDropRefundDTO implements Serializable {
    private long grabCount;
    private long refundAmount;

    public long getGrabCount() {
        return grabCount;
    }

    public void setGrabCount(long grabCount) {
        this.grabCount = grabCount;
    }

    public long getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(long refundAmount) {
        this.refundAmount = refundAmount;
    }
}
