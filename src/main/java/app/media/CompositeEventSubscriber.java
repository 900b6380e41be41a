/*
 * Ties event bus registration to the subscription lifecycle: reset creates subscriptions and then
 * registers, and clear unsubscribes and then unregisters.
 */
package app.media;

public class CompositeEventSubscriber extends SubscriptionHolder {

    @Override
    public void resetSubscriptions() {
        super.resetSubscriptions();
        EventBusUtils.register(this);
    }

    @Override
    public void clearSubscriptions() {
        super.clearSubscriptions();
        EventBusUtils.unregister(this);
    }
}
