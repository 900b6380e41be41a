/*
 * Serializable bean pairing a UserVo with that user's UserBadgeDTO list, a Long id and two
 * strings, source and recReason. Every field has a plain getter and setter with no checks or
 * copying, so any field may be null and the list handed back is the same one that was set.
 */
package com.talnenia.musically.network.retrofitmodel.response.custom;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.io.Serializable;
import java.util.List;

public class FindFriendsItem implements Serializable {

    private String source;
    private String recReason;
    private UserVo user;
    private List<UserBadgeDTO> userBadgeDTOList;
    /**
     * Boxed Long, so it may be null; unboxing it to a long while unset throws
     * NullPointerException.
     */
    private Long userId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public List<UserBadgeDTO> getUserBadgeDTOList() {
        return userBadgeDTOList;
    }

    public void setUserBadgeDTOList(List<UserBadgeDTO> userBadgeDTOList) {
        this.userBadgeDTOList = userBadgeDTOList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
