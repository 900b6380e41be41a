package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * A social account bound to the user: the network's name (e.g. "sinaweibo"), the account's id
 * there and its name.
 */
public class ThirdUserVo implements Serializable {
    private String social;
    private String socialId;
    private String name;

    public String getSocial() {
        return social;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getName() {
        return name;
    }
}
