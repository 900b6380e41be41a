/*
 * FragmentActivity base that adds a swipe-back gesture through SwipeBackHelper: the helper is set
 * up in onCreate, attached in onPostCreate, and asked by findViewById for any id that the normal
 * lookup misses.
 */
package com.talnenia.directly.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnenia.musically.uikit.swipe.SwipeBackLayout;

import app.media.LoadStateListener;
import app.media.SwipeBackHelper;

public class BaseSwipeBackActivity extends FragmentActivity implements LoadStateListener {
    private SwipeBackHelper swipeBackHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.swipeBackHelper = new SwipeBackHelper(this);
        this.swipeBackHelper.setUp();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.swipeBackHelper.attach();
    }

    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers lookups made before onCreate has built the helper.
        if (v == null && this.swipeBackHelper != null) {
            return this.swipeBackHelper.findViewById(id);
        }
        return v;
    }

    /**
     * Valid only after onCreate; before then the helper is null and this throws.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeBackHelper.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The gesture is enabled while loading and disabled once isLoading is false;
        // onLoadComplete leaves it as it is.
        getSwipeBackLayout().setEnableGesture(isLoading);
    }

    @Override
    public void onLoadComplete() {
    }
}
