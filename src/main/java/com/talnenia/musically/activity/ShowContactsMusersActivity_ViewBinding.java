/*
 * Binds the contact-list screen's pull-to-refresh list, loading view and Next button into the
 * activity's fields, throwing at bind time if any id is missing or has another type. No listeners
 * are attached, so unbind only has these three fields to clear.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ShowContactsMusersActivity_ViewBinding implements Unbinder {

    private ShowContactsMusersActivity target;

    public ShowContactsMusersActivity_ViewBinding(ShowContactsMusersActivity target, View source) {
        this.target = target;

        target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.follow_friends_pull_to_refresh_list_view, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
        target.mLoadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingview'", MuseCommonLoadingView.class);
        target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mNextBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        ShowContactsMusersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind call fails at the null check
        // instead of nulling the fields again.
        this.target = null;

        target.mPullToRefreshListView = null;
        target.mLoadingview = null;
        target.mNextBtn = null;
    }
}
