package com.talnenia.lively.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The sender's coin balance the server answers after a gift is sent.
 */
public class Balance implements Serializable {
    private BigDecimal coins;

    public BigDecimal getCoins() {
        return coins;
    }

    public void setCoins(BigDecimal coins) {
        this.coins = coins;
    }
}
