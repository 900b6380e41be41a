/*
 * Bean for a page of chat messages: a list of ChatMessageDTO plus cursor, read-cursor, waiting and
 * history-cursor values and an empty flag, each exposed through a plain getter and setter, with a
 * toString that prints every field.
 */
package com.talnenia.chatsdk.chat.common.chatresponseDTO;

import com.talnenia.chatsdk.chat.dao.dto.ChatMessageDTO;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BaseMessageResponse implements Serializable {

    private long cursor;

    private long readCursor;

    private long waiting;

    private String hisCursor;

    private boolean empty;

    /**
     * Starts as an empty list, so getContent returns a non-null list until setContent is given
     * null; setContent keeps the passed list itself.
     */
    private List<ChatMessageDTO> content = new LinkedList<>();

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

    /**
     * Set separately from content, so it is not kept in step with the list.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public List<ChatMessageDTO> getContent() {
        return content;
    }

    public void setContent(List<ChatMessageDTO> content) {
        this.content = content;
    }

    public String getHisCursor() {
        return hisCursor;
    }

    public void setHisCursor(String hisCursor) {
        this.hisCursor = hisCursor;
    }

    public long getWaiting() {
        return waiting;
    }

    public void setWaiting(long waiting) {
        this.waiting = waiting;
    }

    @Override
    public String toString() {
        // Content is printed through the list's own toString, which calls toString on each
        // message.
        return "BaseMessageResponse{" +
                "cursor=" + cursor +
                ", readCursor=" + readCursor +
                ", waiting=" + waiting +
                ", hisCursor='" + hisCursor + '\'' +
                ", empty=" + empty +
                ", content=" + content +
                '}';
    }
}
