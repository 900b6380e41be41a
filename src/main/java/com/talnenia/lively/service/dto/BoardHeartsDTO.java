/*
 * Serializable leaderboard entry that pairs a user profile with that user's heart count, which
 * leaderboard rows abbreviate for display.
 */
package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * 直播间排行榜数据Dto
 */
public class BoardHeartsDTO implements Serializable{
    private long heart;

    private UserProfileDTO user;

    public long getHeart() {
        return heart;
    }

    public void setHeart(long heart) {
        this.heart = heart;
    }

    public UserProfileDTO getUser() {
        return user;
    }

    public void setUser(UserProfileDTO user) {
        this.user = user;
    }
}
