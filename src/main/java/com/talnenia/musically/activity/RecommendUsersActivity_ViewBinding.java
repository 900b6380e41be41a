/*
 * Butter Knife binding that looks up the pull-to-refresh list by its id, requires it to exist and
 * be of the right type, stores it in mListView, and on unbind clears that field before the base
 * class releases its own bindings.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class RecommendUsersActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
	private RecommendUsersActivity activity;

	public RecommendUsersActivity_ViewBinding(RecommendUsersActivity target, View source) {
		super(target, source);
		this.activity = target;

		target.mListView = Utils.findRequiredViewAsType(source, R.id.pulllistview_search_findfriends, "field 'mListView'",
				PullToRefreshListView.class);
	}

	@Override
	public void unbind() {
		RecommendUsersActivity target = this.activity;
		// Nulling activity on the first unbind makes a second call throw.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.activity = null;

		target.mListView = null;

		super.unbind();
	}
}
