/*
 * Holds a list of users together with a priority rank and a category id, and toString builds a
 * one-line string from all three. The list is stored and returned as the same reference, so edits
 * through the getter reach this object.
 */
package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;
import java.util.List;

public class TopUserVO implements Serializable {
    private List<UserVo> topUsers;
    private int priorityRank;
    private long categoryId;

    public List<UserVo> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<UserVo> topUsers) {
        this.topUsers = topUsers;
    }

    public int getPriorityRank() {
        return priorityRank;
    }

    public void setPriorityRank(int priorityRank) {
        this.priorityRank = priorityRank;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * topUsers is printed through the list's own toString, so each UserVo appears however that
     * class renders itself, and a null list prints as "topUsers=null".
     */
    @Override
    public String toString() {
        return "TopUserVO{" +
                "topUsers=" + topUsers +
                ", priorityRank=" + priorityRank +
                ", categoryId=" + categoryId +
                '}';
    }
}
