/*
 * Holds a long cursor position, which starts at -1 meaning unset, and an int slot that is fixed at
 * construction and is 0 by default.
 */
package com.talnenia.lively.room.state;

public class RoomCursor {

    private long cursor = -1;

    private int slot;

    public RoomCursor() {
    }

    public RoomCursor(int slot) {
        this.slot = slot;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Any negative value counts as unset, not just the initial -1.
     */
    public boolean hasCursor(){
        return cursor >= 0;
    }
}
