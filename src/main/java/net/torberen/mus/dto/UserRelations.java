/*
 * Holds boolean flags and two numeric ids for a pair of users, filled by Jackson from JSON through
 * the setters. Unknown JSON properties are skipped instead of causing a failure, and any flag or
 * id missing from the input keeps its Java default of false or 0.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRelations implements Serializable {
    /**
     * Primitive fields cannot be null, so after deserialization an absent flag cannot be told
     * apart from an explicit false.
     */
    private boolean blocked;
    private boolean compliment;
    private long fromId;
    private long toId;
    private boolean followed;
    private boolean following;

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isCompliment() {
        return compliment;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCompliment(boolean compliment) {
        this.compliment = compliment;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }
}
