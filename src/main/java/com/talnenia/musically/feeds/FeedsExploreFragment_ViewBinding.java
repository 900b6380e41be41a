/*
 * Binds the fragment's swipe layout, recycler view and new-feeds sign from the inflated root view,
 * with findRequiredViewAsType failing if an id is missing or has the wrong type; unbind sets those
 * fields back to null.
 */
package com.talnenia.musically.feeds;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;

public class FeedsExploreFragment_ViewBinding<T extends FeedsExploreFragment> implements Unbinder {
    protected T target;

    public FeedsExploreFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mHasNewFeedsSign = Utils.findRequiredViewAsType(source, R.id.refresh_text, "field 'mHasNewFeedsSign'", IconTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.mSwipeLayout = null;
        target.mRecyclerView = null;
        target.mHasNewFeedsSign = null;
        this.target = null;
    }
}
