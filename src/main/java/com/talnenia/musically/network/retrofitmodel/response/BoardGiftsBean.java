/*
 * Pairs a user with a long value in a plain holder with no logic; value reads 0 unless set.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class BoardGiftsBean {
    private UserBasicBean user;
    private long value;

    public UserBasicBean getUser() {
        return this.user;
    }

    public long getValue() {
        return this.value;
    }

    public void setUser(UserBasicBean user) {
        this.user = user;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
