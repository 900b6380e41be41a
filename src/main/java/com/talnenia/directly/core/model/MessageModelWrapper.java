/*
 * Generic page wrapper: a content value of any type T, with a numeric cursor, a read cursor, a
 * waiting value, an empty flag and a string history cursor.
 */
package com.talnenia.directly.core.model;

public class MessageModelWrapper<T> {
    private T content;
    private long cursor;
    /**
     * Set independently of content; it is not derived from whether content is null.
     */
    private boolean empty;
    /**
     * Unlike cursor and readCursor, this cursor is kept as a String.
     */
    private String hisCursor;
    private long readCursor;
    private long waiting;


    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }


    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getHisCursor() {
        return hisCursor;
    }

    public void setHisCursor(String hisCursor) {
        this.hisCursor = hisCursor;
    }

    public long getReadCursor() {
        return readCursor;
    }

    public void setReadCursor(long readCursor) {
        this.readCursor = readCursor;
    }

    public long getWaiting() {
        return waiting;
    }

    public void setWaiting(long waiting) {
        this.waiting = waiting;
    }
}
