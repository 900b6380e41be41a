package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * How many feed musicals newer than the anchor are unread.
 */
public class SmartFeedsUnReadVo implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
