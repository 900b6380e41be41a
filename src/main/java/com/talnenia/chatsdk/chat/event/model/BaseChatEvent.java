package com.talnenia.chatsdk.chat.event.model;

/**
 * An event of the chat, posted on the EventBus: value tells what happened, type which kind of
 * event it is, and data what it happened to.
 */
public class BaseChatEvent<T> {

    private int type;
    private int value;
    private T data;

    public BaseChatEvent(int value, T data) {
        this.value = value;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public T getData() {
        return data;
    }
}
