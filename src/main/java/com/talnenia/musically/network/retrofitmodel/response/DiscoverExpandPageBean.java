/*
 * Adds to PageBean<T1> a single extra value of a second type T2, which is stored and returned as
 * given.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class DiscoverExpandPageBean <T1, T2> extends PageBean<T1> {
    private T2 extra;

    public T2 getExtra() {
        return extra;
    }

    public void setExtra(T2 extra) {
        this.extra = extra;
    }
}
