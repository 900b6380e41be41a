/*
 * Pairs an int type code with a payload; the payload can be replaced after construction, while the
 * type stays fixed.
 */
package com.talnenia.musically.chat.payload;

public class MutableTypedPayload {
    /**
     * The -1 initializer is always overwritten, since the only constructor assigns type.
     */
    private int type = -1;
    private Object payload;

    public MutableTypedPayload(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
