/*
 * Mutable pair of an icon string and a long value, with plain accessors, only the default
 * constructor, and no checks.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public class TopBoardGiftsBean {

    private String icon;

    private long value;

    public String getIcon() {
        return icon;
    }

    public long getValue() {
        return value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
