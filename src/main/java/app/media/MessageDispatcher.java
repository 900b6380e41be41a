/*
 * Receiver that Messenger calls for delivered messages and subscription acknowledgements.
 */
package app.media;

import app.media.InstantMessage;

public interface MessageDispatcher {
    void onSubscriptionChanged(SubscriptionUpdate update);

    void onMessage(InstantMessage message);
}
