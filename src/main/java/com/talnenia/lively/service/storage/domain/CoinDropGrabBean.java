package com.talnenia.lively.service.storage.domain;

import com.talnenia.lively.service.dto.CoinDropGrabDTO;

import java.io.Serializable;

/**
 * The result of a grabbed coin drop as the result screen shows it.
 */
public class CoinDropGrabBean implements Serializable {
    public long coinDropId;
    public long amount;

    public CoinDropGrabBean(CoinDropGrabDTO dto) {
        this.coinDropId = dto.getCoinDropId();
        this.amount = dto.getAmount();
    }
}
