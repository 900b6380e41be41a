/*
 * Typed payload for selection changes with nothing beyond TypedPayload; the selection presenter
 * expects its payload to be a Long.
 */
package com.talnenia.musically.chat.payload;

public class GroupUserChangeEvent extends TypedPayload {
    public GroupUserChangeEvent(int type, Object payload) {
        super(type, payload);
    }
}
