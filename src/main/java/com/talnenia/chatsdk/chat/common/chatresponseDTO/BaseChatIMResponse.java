/*
 * Plain generic bean for one IM reply: a content payload of type T plus cursor values and an empty
 * flag, each set and read through a matching getter and setter with no checks.
 */
package com.talnenia.chatsdk.chat.common.chatresponseDTO;

import java.io.Serializable;

/**
 * Generic response format for IM apis.
 *
 * @param <T> type for content
 */
public class BaseChatIMResponse<T> implements Serializable{

    private long cursor;

    private long readCursor;

    /**
     * Stored as given and not derived from content, so it can disagree with it.
     */
    private boolean empty;

    private T content;

    /**
     * Held as text, unlike the two numeric cursors.
     */
    private String hisCursor;



    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public long getReadCursor() {
        return readCursor;
    }

    public void setReadCursor(long readCursor) {
        this.readCursor = readCursor;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getHisCursor() {
        return hisCursor;
    }

    public void setHisCursor(String hisCursor) {
        this.hisCursor = hisCursor;
    }
}
