/*
 * Carries one gift-board entry: a user profile and that user's contributed gift value as a
 * primitive long, so the value defaults to 0 when absent; Jackson ignores unknown JSON properties
 * when binding it.
 */
package com.talnenia.lively.service.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 礼物榜的DTO
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class BoardGiftsDTO implements Serializable {
    /**
     * 用户信息
     */
    private UserProfileDTO user;
    /**
     * 贡献礼物值
     */
    private long value;

    public UserProfileDTO getUser() {
        return user;
    }

    public long getValue() {
        return value;
    }

    public void setUser(UserProfileDTO user) {
        this.user = user;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
