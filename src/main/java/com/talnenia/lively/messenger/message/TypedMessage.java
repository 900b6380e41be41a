package com.talnenia.lively.messenger.message;

/**
 * A live-room message known by its type code (the payload's "t" field).
 */
public interface TypedMessage {

    int getType();
}
