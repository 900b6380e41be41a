/*
 * Holds one batch of ChatCommand items together with a long cursor and an empty flag.
 */
package com.talnenia.directly.core.model;

import java.util.List;

public class CommandModelContentWrapper {
    private long cursor;
    private List<ChatCommand> content;
    /**
     * Stored on its own and not worked out from content, so it can disagree with the list.
     */
    private boolean empty;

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

    public List<ChatCommand> getContent() {
        return content;
    }

    public void setContent(List<ChatCommand> content) {
        this.content = content;
    }
}
