/*
 * Holds a type code and payload set at construction; with no accessors, neither value can be read
 * from outside the class.
 */
package com.talnenia.musically.chat.payload;

public class NetChatUserSearchEvent {
    private int type;
    private Object payload;

    public NetChatUserSearchEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
