/*
 * Shared lifecycle for the digits screens. A subclass calls setPage once its screen is known,
 * which posts a page-enter event right away. The matching page-exit event is posted from onPause
 * only when the activity is finishing, so moving to the background reports nothing. Subscriptions
 * passed to addSubscription are gathered and all unsubscribed in onDestroy, after the instance
 * leaves DigitsActivityStack, and events built by createUserEvent carry the value of the current
 * page.
 */
package com.talnenia.musically.digits.activity;

import android.os.Bundle;
import android.view.View;

import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.uikit.swipe.SwipeBackActivity;

import app.media.DigitsActivityStack;
import app.media.AppEventBus;
import app.media.UmengEventTracker;
import app.media.PageEvent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base for the digits screens: keeps each instance in DigitsActivityStack while alive, reports page
 * enter and exit events, and unsubscribes collected subscriptions on destroy.
 */
public class BaseDigitsVerifyActivity extends SwipeBackActivity {

    /**
     * Stays PAGE_NONE until setPage is called; while it does, both page reports are skipped and
     * user events carry PAGE_NONE's value.
     */
    private SPage page = SPage.PAGE_NONE;
    /**
     * Created on the first addSubscription call, so it stays null for screens that add none;
     * onDestroy checks for that.
     */
    private CompositeSubscription compositeSubscription;
    private boolean initRequired = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isInitRequired())
            onSetup();
        DigitsActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengEventTracker.getInstance().onActivityResumed(BaseDigitsVerifyActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengEventTracker.getInstance().onActivityPaused(BaseDigitsVerifyActivity.this);
        if (isFinishing()) {
            reportPageExit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DigitsActivityStack.getInstance().removeActivity(this);
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

    protected boolean isInitRequired() {
        return initRequired;
    }

    public void setTitlePaddingForAPi19_Plus(View contentView) {
    }

    private void onSetup() {
    }

    public void setPage(SPage page) {
        this.page = page;
        reportPageEnter();
    }

    public void reportPageEnter() {
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setPage(page);
            AppEventBus.getInstance().post(pageEvent);
        }
    }

    public void reportPageExit() {
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            // Type 1 is set only on exit events; enter events keep PageEvent's default type.
            pageEvent.setType(1);

            pageEvent.setPage(page);
            AppEventBus.getInstance().post(pageEvent);
        }
    }

    public SUserEvent createUserEvent(String eventCode, Object targetValue) {
        return new SUserEvent(eventCode, targetValue, page.getValue());
    }

    public SSystemEvent createSystemEvent(String eventCode, String resultcode) {
        return new SSystemEvent(eventCode, resultcode);
    }

    /**
     * Once onDestroy has unsubscribed the composite, RxJava unsubscribes anything added to it
     * afterwards at once.
     */
    public void addSubscription(Subscription subscription) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }
}
