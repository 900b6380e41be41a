/*
 * Copies four views from the Discover layout into DiscoverFragment's fields, and unbind clears
 * them again. Each lookup throws, naming the field, when the id is missing or has the wrong type.
 */
package com.talnenia.musically.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.musuikit.search.StyleableSearchView;

public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
    protected T target;

    public DiscoverFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mDivSearchTitle = Utils.findRequiredViewAsType(source, R.id.div_searchtitle, "field 'mDivSearchTitle'", RelativeLayout.class);
        target.mSearchAllView = Utils.findRequiredViewAsType(source, R.id.searchview_allthing, "field 'mSearchAllView'", StyleableSearchView.class);
        target.mBtnAddFriend = Utils.findRequiredView(source, R.id.btn_addfriend, "field 'mBtnAddFriend'");
        target.mTrendingTagListView = Utils.findRequiredViewAsType(source, R.id.pulllistview_search_tags, "field 'mTrendingTagListView'", PullToRefreshExpandHeadListView.class);
    }

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran, so a repeat call throws. Once the fields are
		// cleared, callbacks such as the config reply see a null list view and return early.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.mDivSearchTitle = null;
		target.mSearchAllView = null;
		target.mBtnAddFriend = null;
		target.mTrendingTagListView = null;

		this.target = null;
	}
}
