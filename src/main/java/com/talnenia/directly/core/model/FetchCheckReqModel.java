package com.talnenia.directly.core.model;

/**
 * One cursor sent to the sync check: type 1 the message cursor, type 2 the group message cursor.
 */
public class FetchCheckReqModel {
    private int type;
    private long cursor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }
}
