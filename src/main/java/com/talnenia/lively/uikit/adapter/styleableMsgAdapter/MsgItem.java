/*
 * Wraps one adapter value with a view type and an optional position that stays null unless the
 * three-argument constructor sets it.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

public class MsgItem<T> {

    private int type = 0;
    private Integer position = null;
    /**
     * An item built with no arguments returns the empty string from getData.
     */
    private T data = (T) "";

    public MsgItem(){}

    public MsgItem(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public MsgItem(T data, int type, int position) {
        this.data = data;
        this.type = type;
        this.position = position;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public Integer getPosition() {
        return position;
    }

}
