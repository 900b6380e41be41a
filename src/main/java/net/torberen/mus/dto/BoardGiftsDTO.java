/*
 * Pairs a user with a long value for one gifts board entry, read from JSON with unknown fields
 * ignored.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BoardGiftsDTO implements Serializable {
    private UserBasicDTO user;
    /**
     * Defaults to 0 when absent.
     */
    private long value;

    public UserBasicDTO getUser() {
        return user;
    }

    public long getValue() {
        return value;
    }

    public void setUser(UserBasicDTO user) {
        this.user = user;
    }

    public void setValue(long value) {
        this.value = value;
    } 
}
