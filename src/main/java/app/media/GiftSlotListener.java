/*
 * Implemented by GiftDisplayManager and set on each gift view it creates.
 */
package app.media;

public interface GiftSlotListener{
    void onSlotReleased(GiftDisplayManager.GiftSlot slot);
}
