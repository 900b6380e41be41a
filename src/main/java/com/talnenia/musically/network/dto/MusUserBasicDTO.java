/*
 * Adds a token string and its expiry Date to the inherited user fields, each with a plain getter
 * and setter.
 */
package com.talnenia.musically.network.dto;

import java.util.Date;

import net.torberen.mus.dto.UserBasicDTO;

public class MusUserBasicDTO extends UserBasicDTO{
    private String token;
    private Date expire;

    public Date getExpire() {
        return expire;
    }

    public String getToken() {
        return this.token;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
