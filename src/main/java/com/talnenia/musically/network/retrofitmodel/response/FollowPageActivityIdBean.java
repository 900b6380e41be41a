/*
 * Carries maxActivityId and unreadAnchor as long values plus two lists of Long ids,
 * youMayInterested and youMayKnow. The longs default to 0 and the lists to null when unset.
 * Getters return the stored list object itself, so a caller that modifies it changes this bean.
 */
package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;
import java.util.List;

public class FollowPageActivityIdBean implements Serializable {

    private long maxActivityId;
    private long unreadAnchor;
    private List<Long> youMayInterested;
    private List<Long> youMayKnow;

    public long getUnreadAnchor() {
        return unreadAnchor;
    }

    public void setUnreadAnchor(long unreadAnchor) {
        this.unreadAnchor = unreadAnchor;
    }

    public long getMaxActivityId() {
        return maxActivityId;
    }

    public void setMaxActivityId(long maxActivityId) {
        this.maxActivityId = maxActivityId;
    }

    public List<Long> getYouMayKnow() {
        return youMayKnow;
    }

    public void setYouMayKnow(List<Long> youMayKnow) {
        this.youMayKnow = youMayKnow;
    }

    public List<Long> getYouMayInterested() {
        return youMayInterested;
    }

    public void setYouMayInterested(List<Long> youMayInterested) {
        this.youMayInterested = youMayInterested;
    }
}
