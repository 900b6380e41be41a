package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The requests a user has pending with the viewer; follow is true while a follow request waits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRequestDTO implements Serializable {
    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
