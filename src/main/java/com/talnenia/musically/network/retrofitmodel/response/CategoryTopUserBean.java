package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.io.Serializable;

/**
 * One entry of a category leader board: the user and the user's score there.
 */
public class CategoryTopUserBean implements Serializable {
    private UserVo userVo;
    private int score;

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
