/*
 * Pairs an arbitrary data object with an int type tag; the type can change later, but the data is
 * fixed at construction.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji.model;

public class EmojiEntry {
    private Object data;
    private int type;

    public EmojiEntry(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return this.data;
    }
}
