/*
 * Pairs a priority rank with a list of TrackVo entries. The getter returns the same list instance
 * the setter received, so a change made through either reference shows in the other.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.List;

public class DiscoverTrackLeaderVO implements Serializable {
    private int priorityRank;
    private List<TrackVo> trackLeaderVOs;

    public int getPriorityRank() {
        return priorityRank;
    }

    public void setPriorityRank(int priorityRank) {
        this.priorityRank = priorityRank;
    }

    public List<TrackVo> getTrackLeaderVOs() {
        return trackLeaderVOs;
    }

    public void setTrackLeaderVOs(List<TrackVo> trackLeaderVOs) {
        this.trackLeaderVOs = trackLeaderVOs;
    }

    /**
     * Concatenation calls the list's own toString; a null list prints as "trackLeaderVOs=null".
     */
    @Override
    public String toString() {
        return "DiscoverTrackLeaderVO{" +
                "priorityRank=" + priorityRank +
                ", trackLeaderVOs=" + trackLeaderVOs +
                '}';
    }
}
