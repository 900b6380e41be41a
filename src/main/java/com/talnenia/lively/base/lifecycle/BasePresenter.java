/*
 * onStart creates a fresh CompositeSubscription for subclasses to add to, and onStop unsubscribes
 * it, so onStart must come first.
 */
package com.talnenia.lively.base.lifecycle;

import rx.subscriptions.CompositeSubscription;

/**
 * Description：Presenter基类
 */

public abstract class BasePresenter {

    protected CompositeSubscription subscriptions;

    public void onStart() {
        subscriptions = new CompositeSubscription();
    }

    public void onStop() {
        subscriptions.unsubscribe();
    }

}
