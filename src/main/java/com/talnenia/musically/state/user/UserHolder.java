/*
 * Holds one User set at construction and returns it unchanged, since nothing replaces it.
 */
package com.talnenia.musically.state.user;

import com.talnenia.musically.musservice.domain.User;

public class UserHolder {

    private User user;

    public UserHolder(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
