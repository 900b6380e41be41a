package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

/**
 * One row of a styleable message list: its data, its view type, and a state the row view reads
 * (null while no state was set).
 */
public class MessageItem<T> {

    private int type = 0;
    private Integer status = null;
    /**
     * The no-arg constructor leaves a String here whatever T is; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private T data = (T) "";

    public MessageItem() {
    }

    public MessageItem(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public MessageItem(T data, int type, Integer status) {
        this.data = data;
        this.type = type;
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
