package com.talnenia.musically.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.ErrorDialogs;
import app.media.EventBus;
import app.media.PageEvent;
import app.media.PlaybackEvent;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * @ClassName BaseFragment
 * @Desc  包含了butterknife 的bind部分和初始化各个部件的调用: initview/initdata/initlistener
 */
public abstract class BaseFragment extends Fragment implements ErrorDialogs.ConfirmCallback {

    protected Unbinder unbinder;
    private CompositeSubscription subscriptions;

    private boolean finishHandled;

    public boolean dataLoaded = false;
    private SPage page = SPage.PAGE_NONE;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View ret = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, ret);
        finishHandled = false;

        initView(ret);
        onViewBound();
        initData();
        initListeners();
        initState();

        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // When the activity is finishing, release() runs here, and finishHandled stops
        // onDestroyView and onDestroy from running it again.
        if (activity.isFinishing()) {
            release();
            finishHandled = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (! finishHandled) {
            release();
        }
    }

    protected void release() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        if (! finishHandled) {
            release();
            finishHandled = true;
        }

        // subscriptions is only created by addSubscription, so it stays null if nothing was ever
        // added.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.onDestroyView();
        // Unbinding clears the ButterKnife view references after the view hierarchy is torn down.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void loadDataOnce() {
        // onLoadData runs at most once per instance unless dataLoaded is set back to false.
        if (! dataLoaded) {
            onLoadData();
            dataLoaded = true;
        }
    }

    public void onLoadData() {
    }

    public void initView(View view) {
    }

    public void onViewBound() {
    }

    public void initData() {
    }

    public void initListeners() {
    }

    /**
     * Last step of onCreateView, once the views, data and listeners are set up.
     */
    public void initState() {
    }

    /**
     * Called when the page is first shown to the user, for work put off until then.
     */
    public void onLazyLoad() {
    }

    /**
     * An intent the host activity hands on to its pages.
     */
    public void handleIntent(Intent intent) {
    }

    /**
     * Another page of the host took the screen.
     */
    public void onOtherPageShown() {
    }

    /**
     * This page is on the screen again.
     */
    public void onPageShownAgain() {
    }

    /**
     * The id the host loaded for this page, such as a musical just published.
     */
    public void onUserIdLoaded(Long userId) {
    }

    public void reportPageEnter() {
        trackPageShow();
    }

    /**
     * Reports that the page is left, with no page event of its own for the next one.
     */
    public void reportPageEnterWithoutEvent() {
        trackPageEvent();
    }

    public SPage getPage() {
        return page;
    }

    public int getPageValue() {
        return page.getValue();
    }

    public void setPage(SPage page) {
        this.page = page;
    }

    public void trackPageShow() {
        // PAGE_NONE means setPage was never called, and no page event is posted.
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setPage(page);
            EventBus.getInstance().post(pageEvent);
        }
    }

    public void trackPageEvent() {
        // Posts the same page event as trackPageShow, but with type 1 and landing false.
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setType(1);
            pageEvent.setPage(page);
            pageEvent.setLanding(false);
            EventBus.getInstance().post(pageEvent);
        }
    }

    /**
     * Puts the view below the status bar: its top padding, and a fixed height, grow by the bar's
     * height.
     */
    public void adjustStatusBarPadding(View view) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }

    public SUserEvent buildUserEvent(String eventName, Object args) {
        return new SUserEvent(eventName, args, page.getValue());
    }

    /**
     * Every subscription added here is unsubscribed in onDestroyView. A new composite is
     * created for anything added after that.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void handleError(MusResponse response) {
        // Only error code "19010" gets a dialog with a callback. Its confirm runs onConfirm, which
        // finishes the host activity.
        if ("19010".equals(response.getErrorCode())) {
            ErrorDialogs.showResponseErrorWithCallback(getActivity(), response, this);
        } else {
            ErrorDialogs.showResponseError(getActivity(), response);
        }
    }

    @Override
    public void onConfirm() {
        getActivity().finish();
    }

    protected void subscribeEvent(SimpleSubscriber<PlaybackEvent> subscriber) {
        // A null subscriber is ignored. Otherwise the bus subscription ends with the view through
        // addSubscription.
        if (subscriber != null) {
            addSubscription(EventBus.getInstance().toObservable(PlaybackEvent.class).subscribe(subscriber));
        }
    }
}
