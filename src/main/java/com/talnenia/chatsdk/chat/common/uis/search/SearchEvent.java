/*
 * Carries an integer event type and an untyped payload, both set at construction.
 */
package com.talnenia.chatsdk.chat.common.uis.search;

public class SearchEvent {

    private int type;
    private Object data;

    public SearchEvent(int type, Object obj) {
        this.type = type;
        this.data = obj;
    }


}
