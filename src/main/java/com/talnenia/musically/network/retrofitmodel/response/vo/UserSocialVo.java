package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * A friend found through a social network: the user here, the network's name and the friend's
 * id and name there.
 */
public class UserSocialVo implements Serializable {
    private UserVo user;
    private String social;
    private String socialId;
    private String socialUsername;

    public UserVo getUserVo() {
        return user;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialUsername() {
        return socialUsername;
    }
}
