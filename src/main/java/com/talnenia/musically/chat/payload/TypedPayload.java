/*
 * Pairs an int type code with a payload object, both fixed once the object is built; the event
 * classes extend it and read both values through these getters.
 */
package com.talnenia.musically.chat.payload;

public class TypedPayload {
    private int type;
    private Object payload;

    public TypedPayload(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
