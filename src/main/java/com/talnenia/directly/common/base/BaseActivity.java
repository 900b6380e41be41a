/*
 * Activity base that reports page entry on resume and page leave on pause to PageTracker under
 * getPageType, which subclasses override and which defaults to EventIdBase.getEventIdBase(). It
 * also keeps a CompositeSubscription that addSubscription fills and onDestroy unsubscribes.
 */
package com.talnenia.directly.common.base;

import app.media.ActivityLifecycleTracker;
import app.media.ChatSessionManager;
import app.media.EventIdBase;
import app.media.PageTracker;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends BaseSwipeBackActivity {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected void onResume() {
        // If super.onResume throws, the activity finishes, but page entry is still reported.
        try {
            super.onResume();
        } catch (Exception e) {
            finish();
        }
        PageTracker.enterPage(this, getPageType());
    }

    protected void onPause() {
        super.onPause();
        PageTracker.leavePage(this, getPageType());
    }

    protected void onStop() {
        super.onStop();
        PageTracker.runBackgroundCleanup(this);
        if (ActivityLifecycleTracker.getInstance().hasVisibleActivity()) {
            ChatSessionManager.getInstance().resetTransfers();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The set is null after this, so addSubscription must not be called once the activity is
        // destroyed.
        this.subscriptions.unsubscribe();
        this.subscriptions = null;
    }

    protected int getPageType() {
        return EventIdBase.getEventIdBase();
    }

    protected void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }
}
