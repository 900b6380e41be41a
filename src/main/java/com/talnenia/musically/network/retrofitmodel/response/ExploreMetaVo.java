package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.io.Serializable;
import java.util.List;

/**
 * Why a musical is recommended: the type, the reason, the users it came from and its creator.
 */
public class ExploreMetaVo implements Serializable {
    private String recommendType;
    private String recommendReason;
    private List<UserVo> recommendSourceUsers;
    private UserVo recommendCreator;

    public String getRecommendType() {
        return recommendType;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public List<UserVo> getRecommendSourceUsers() {
        return recommendSourceUsers;
    }

    public UserVo getRecommendCreator() {
        return recommendCreator;
    }
}
