package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * A coin drop the server offers: the product to send and its price in coins.
 */
public class CoinDropDTO implements Serializable {
    private long productId;
    private long price;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
