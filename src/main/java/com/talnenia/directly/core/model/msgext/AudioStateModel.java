package com.talnenia.directly.core.model.msgext;

/**
 * Ext of a voice message: whether it has been played. It stands in the message's ext slot, typed ParentExt.
 */
public class AudioStateModel extends ParentExt {
    private boolean read;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
