package com.talnenia.lively.service.dto;

import java.io.Serializable;

/**
 * The relation between two users as the server sends it inside a user: from is the current user,
 * to the user it came with. follow: from follows to; followed: to follows from; requested: a
 * follow request from "from" waits for approval (null when the server left it out).
 */
public class GraphDTO implements Serializable {
    private long from;
    private long to;
    private boolean follow;
    private boolean followed;
    private Boolean requested;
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

    public boolean isFollow() {
        return follow;
    }

    public boolean isFollowing() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public Boolean getRequested() {
        return requested;
    }

    public boolean isFollowRequested() {
        return requested != null && requested;
    }

    public void setRequested(Boolean requested) {
        this.requested = requested;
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
