/*
 * Wraps a single User that is fixed at construction; there is no setter to replace it.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;

/**
 * 持有一个User对象
 */
public class UserHolder {

    private User user;

    public UserHolder(User user){
        this.user = user;
    }

    public User getUser(){
        return this.user;
    }
}
