/*
 * Connects DiscoverFragment's four annotated view fields to views found by id under a given root,
 * and later clears them. The constructor must run before the fragment touches those fields; unbind
 * releases the target and nulls each field.
 */
package com.talnenia.musically.discover;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;

    public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, when a view is missing or has the
        // wrong type, so a layout mismatch surfaces at bind time.
        target.mDivSearchTitle = Utils.findRequiredViewAsType(source, R.id.div_searchtitle, "field 'mDivSearchTitle'", MuseTitleBarLayout.class);
        target.mBtnAddFriend = Utils.findRequiredViewAsType(source, R.id.img_add_friend, "field 'mBtnAddFriend'", ImageView.class);
        target.mTrendingTagListView = Utils.findRequiredViewAsType(source, R.id.pulllistview_search_tags, "field 'mTrendingTagListView'", PullToRefreshExpandHeadListView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingView'", MuseCommonLoadingView.class);
    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDivSearchTitle = null;
        target.mBtnAddFriend = null;
        target.mTrendingTagListView = null;
        target.mLoadingView = null;
    }
}
