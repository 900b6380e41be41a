package com.talnenia.lively.service.storage.domain;

import com.talnenia.lively.service.dto.ProductDTO;

import java.io.Serializable;

/**
 * A gift the user can send: the product (id, price in coins, display type) and its art package.
 */
public class LiveGift implements Serializable {
    public long giftId;
    public String name;
    public String icon;
    public int price;
    public int type;
    public String packageName;
    public LiveGiftRes res;

    public static LiveGift fromProduct(ProductDTO product) {
        LiveGift gift = new LiveGift();
        gift.giftId = product.getId();
        gift.name = product.getName();
        gift.icon = product.getIcon();
        gift.price = product.getPrice();
        gift.type = product.getType();
        gift.packageName = product.getPackageName();
        return gift;
    }
}
