/*
 * Adds a swipe-back gesture to BaseFragmentActivity through a SwipeBackHelper that is created
 * after the parent's onCreate and attached in onPostCreate. findViewById falls back to the helper
 * when the normal lookup finds nothing, and the loading callbacks turn the gesture off while
 * loading and back on when loading ends.
 */
package com.talnenia.musically.activity.base;

import android.os.Bundle;
import android.view.View;

import com.talnenia.musically.uikit.swipe.SwipeBackLayout;

import app.media.LoadStateListener;
import app.media.SwipeBackHelper;

public class MusSwipeBackActivity extends BaseFragmentActivity implements LoadStateListener {
    private SwipeBackHelper swipeBackHelper;

    /**
     * Kept so that a listener set before onCreate is applied once the helper exists.
     */
    private SwipeBackHelper.SwipeListener swipeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created only after super.onCreate, so the creation hooks run while it is
        // still null.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.setUp();
        if (swipeListener != null) {
            swipeBackHelper.setListener(swipeListener);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.attach();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check matters because setupLayout calls findViewById inside super.onCreate,
        // before the helper exists.
        if (v == null && swipeBackHelper != null)
            return swipeBackHelper.findViewById(id);
        return v;
    }

    /**
     * Requires onCreate to have created the helper first.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void onLoadingChanged(boolean finished) {
        getSwipeBackLayout().setEnableGesture(finished);
    }

    @Override
    public void onLoadComplete() {
        // The layout is reset before the gesture is enabled again.
        getSwipeBackLayout().reset();
        getSwipeBackLayout().setEnableGesture(true);
    }

    public void setSwipeListener(SwipeBackHelper.SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
        if (swipeBackHelper != null) {
            swipeBackHelper.setListener(swipeListener);
        }
    }
}
