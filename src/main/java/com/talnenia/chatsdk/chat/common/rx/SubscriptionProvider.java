package com.talnenia.chatsdk.chat.common.rx;

import rx.Subscription;

/**
 * Starts a server call and gives back its subscription, so the caller can cancel it.
 */
public interface SubscriptionProvider {

    Subscription getSubscription();
}
