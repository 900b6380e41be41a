package com.talnenia.directly.core.model;

/**
 * One answer of the sync check; its code names the stream that has new messages.
 */
public class FetchCheckModel {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
