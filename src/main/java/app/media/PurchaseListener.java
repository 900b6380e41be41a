/*
 * Purchase actions that PurchaseDispatcher forwards to the registered implementation.
 */
package app.media;

public interface PurchaseListener{
    void buyCoins(String productId);

    void buyGift();
}
