package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

/**
 * How many of the user's contacts are on the app.
 */
public class ContactMuersCountBean implements Serializable {
    private boolean success;
    private int count;

    public boolean isSuccess() {
        return success;
    }

    public int getCount() {
        return count;
    }
}
