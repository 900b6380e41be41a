/*
 * Implemented by GiftQueue; GiftDisplayManager calls it after freeing a slot.
 */
package app.media;

public interface GiftQueueListener{
    void onGiftFinished(GiftQueue.QueuedGift gift);
}
