/*
 * Bundles a user id with the list of ids that user follows, as input for building feeds. Unknown
 * JSON properties are ignored, and a missing followings list stays null.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedsBuildParam implements Serializable {

    private List<Long> followings;

    private long userId;

    public List<Long> getFollowings() {
        return followings;
    }

    public long getUserId() {
        return userId;
    }

    public void setFollowings(List<Long> followings) {
        this.followings = followings;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
