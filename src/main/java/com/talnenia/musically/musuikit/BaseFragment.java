/*
 * Base fragment that inflates an optional layout and runs a one-step load, either when the view is
 * created or, with lazy loading on, the first time the fragment becomes visible. It also tracks
 * visibility, resume state and teardown. onCreateView, setUserVisibleHint and onHiddenChanged all
 * feed the userVisible flag and lead into doLoad, which calls the loadData, onLoadPrepared and
 * afterLoad hooks in that order. Teardown is shared between onPause, onDestroyView and onDestroy
 * through the finished flag. Rx subscriptions added through addSubscription are unsubscribed when
 * the view is destroyed.
 */
package com.talnenia.musically.musuikit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

import java.lang.reflect.Field;

import app.media.ErrorDialogs;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

abstract public class BaseFragment extends Fragment implements ErrorDialogs.ConfirmCallback {

    protected View rootView;
    private boolean loaded;
    private boolean userVisible;
    private boolean resumed;
    private boolean finished;
    private boolean reportEnabled;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A layout id of zero or below skips inflation and leaves rootView null. findView then
        // returns null and loadIfReady never loads, though the eager path below still calls
        // doLoad.
        if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        // If visibility was reported before the view existed, as a pager may do, userVisible is
        // already true and the lazy load runs here. The eager path calls doLoad on every view
        // creation without checking loaded.
        if (isLazyLoad() && !userVisible) {
            // wait to load when user visible
        } else {
            doLoad();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the superclass rather than taken from the argument. The load
        // runs before onVisible, so onVisible comes after the first load's hooks.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userVisible = true;
            loadIfReady();
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * 页面是否可见， 方便用户区分lifecycle
     */
    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Guards the lazy path so it loads at most once: it needs the lazy flag, visibility, an
     * inflated view and no earlier load.
     */
    private void loadIfReady() {
        if (!loaded && userVisible && isLazyLoad() && rootView != null) {
            doLoad();
        }
    }

    public void onVisible(){

    }

    public void onInvisible(){

    }

    public void loadData() {

    }

    protected SPage page = SPage.PAGE_NONE;

    private void invokeLoadData() {
        loadData();
    }

    private boolean lazyLoad = false;

    public void handleIntent(Intent intent) {

    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    abstract public int getLayoutId();

    public void onLoadPrepared() {

    }

    protected void afterLoad() {

    }

    /**
     * loaded is set only after all three hooks return, so an exception in a hook leaves it false
     * and a later visibility change tries again.
     */
    private void doLoad() {
        invokeLoadData();
        onLoadPrepared();
        afterLoad();
        loaded = true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    public void setPage(SPage page) {
        this.page = page;
    }

    public SPage getPage() {
        return page;
    }

    public SUserEvent createUserEvent(String event, Object target) {
        // The event carries the current page's value, so setPage must run first or the event is
        // labelled with PAGE_NONE.
        SUserEvent userEvent = new SUserEvent(event, target, page.getValue());
        return userEvent;
    }

    private CompositeSubscription compositeSubscription;

    public void addSubscription(Subscription subscription) {
        // Created lazily, and created again after onDestroyView clears it, so subscriptions for a
        // new view go into a fresh container.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    @Override
    public void onConfirm() {
        // Confirming an error dialog finishes the hosting activity.
        getActivity().finish();
    }

    public void applyStatusBarPadding(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Looks up the platform's internal status bar height resource by reflection and
                // converts that resource id into pixels. The view must have RelativeLayout
                // parameters, and any failure is only printed. For example, a 48 px tall bar with
                // a 72 px status bar becomes 120 px tall with 72 px of top padding.
                Class<?> dimen = Class.forName("com.android.internal.R$dimen");
                Object obj = dimen.newInstance();
                Field height_status_bar = dimen.getField("status_bar_height");
                int height = Integer.parseInt(height_status_bar.get(obj).toString());
                int dp = getResources().getDimensionPixelSize(height);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.height += dp;
                view.setLayoutParams(params);
                view.setPadding(0, dp, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public BaseFragment() {
        reportEnabled = true;
    }

    @Override
    public void onDestroyView() {
        // If onPause already released resources because the activity was finishing, finished is
        // true and release is skipped here and in onDestroy.
        if (!finished) {
            releaseResources();
        }

        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (getActivity().isFinishing()) {
            releaseResources();
            finished = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished) {
            releaseResources();
        }
    }

    /**
     * Called from onPause when the activity is finishing, and otherwise from onDestroyView and
     * again from onDestroy, so overrides must tolerate a repeated call.
     */
    protected void releaseResources() {

    }

    public boolean isActivityFinishing() {
        // Also true once the fragment is detached and has no activity.
        return getActivity() == null || getActivity().isFinishing();
    }

    public final boolean isVisibleToUser() {
        // True only when the fragment is shown, marked user-visible, and between onResume and
        // onPause.
        return isVisible() && userVisible && resumed;
    }

    public void enableReport() {
        reportEnabled = true;
    }

    public void disableReport() {
        reportEnabled = false;
    }

    public void setUserVisible(boolean userVisible) {
        // Changes the flag without loading or calling onVisible or onInvisible.
        this.userVisible = userVisible;
    }
}
