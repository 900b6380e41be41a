/*
 * Serializable holder of a coupon string, an admobId and a coin count, all public mutable fields.
 */
package com.talnenia.ads.entity;

import java.io.Serializable;

public class Coupon implements Serializable {

    /**
     * 优惠券
     */
    public String coupon;

    /**
     * 赠送的供应商
     */
    public String admobId;


    /**
     * 赠送的金币
     */
    public long coins;

    /**
     * Wraps both strings in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "coupon='" + coupon + '\'' +
                ", admobId='" + admobId + '\'' +
                ", coins=" + coins +
                '}';
    }
}
