/*
 * Presenter base that collects Rx subscriptions into one composite and unsubscribes all of them on
 * stop.
 */
package app.media;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class RxPresenter implements Presenter {
    private CompositeSubscription subscriptions;

    public void addSubscription (Subscription subscription) {
        // After stop the composite is unsubscribed and would unsubscribe anything added to it at
        // once, so a fresh one is made; clearSubscriptions leaves the composite reusable.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
    
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void stop() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
