package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The relation between two users as the server sends it inside a user.
 */
public class GraphDTO implements Serializable {
    private long from;
    private long to;
    private boolean following;
    private boolean followRequested;
    private boolean blocked;
    private boolean bff;
    private boolean watching;

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowRequested() {
        return followRequested;
    }

    public void setFollowRequested(boolean followRequested) {
        this.followRequested = followRequested;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBff() {
        return bff;
    }

    public void setBff(boolean bff) {
        this.bff = bff;
    }

    public boolean isWatching() {
        return watching;
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }
}
