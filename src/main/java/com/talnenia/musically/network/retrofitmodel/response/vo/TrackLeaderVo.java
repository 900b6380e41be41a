/*
 * Records a champion handle and name alongside a TrackVo and a score, with plain getters and
 * setters and no checks. score is a boxed Long that stays null until set, so long s = getScore()
 * throws NullPointerException in that case. Ranking leaders by score therefore needs a rule for
 * null, such as placing null lowest.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

public class TrackLeaderVo implements Serializable {
    private String championHandle;
    private String championName;
    private TrackVo trackVo;
    private Long score;

    public String getChampionHandle() {
        return championHandle;
    }

    public void setChampionHandle(String championHandle) {
        this.championHandle = championHandle;
    }

    public TrackVo getTrackVo() {
        return trackVo;
    }

    public void setTrackVo(TrackVo trackVo) {
        this.trackVo = trackVo;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public String getChampionName() {
        return championName;
    }

    public void setChampionName(String championName) {
        this.championName = championName;
    }
}
