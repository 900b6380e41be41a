/*
 * Holds one CompositeSubscription; resetSubscriptions must run before clearSubscriptions, because
 * the field starts out null.
 */
package app.media;

import rx.subscriptions.CompositeSubscription;

public abstract class SubscriptionHolder {

    protected CompositeSubscription subscriptions;

    public void resetSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    public void clearSubscriptions() {
        subscriptions.unsubscribe();
    }
}
