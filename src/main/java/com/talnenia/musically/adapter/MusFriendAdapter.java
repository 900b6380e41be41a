/*
 * Shows MentionUser items, each in an AtFriendDetailView that is created once and then reused. The
 * holder stored as the view's tag points back at that same view, and binding goes through the
 * holder.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.AtFriendDetailView;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

public class MusFriendAdapter extends MusListAdapter<MentionUser> {

	public MusFriendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AtFriendDetailView atFriendDetailView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			atFriendDetailView = new AtFriendDetailView(parent.getContext());
			holder.detailView = atFriendDetailView;
			// The tag lets a recycled view return its holder, so convertView must be an
			// AtFriendDetailView made here, or the cast fails.
			atFriendDetailView.setTag(holder);
		} else {
			atFriendDetailView = (AtFriendDetailView) convertView;
			holder = (ViewHolder) atFriendDetailView.getTag();
		}
		AtFriendDetailView detailView = holder.detailView;
		// Binding on every call replaces whatever user the recycled view showed before.
		detailView.bindMentionUser(getItem(position));
		return atFriendDetailView;
	}

	final class ViewHolder {
		AtFriendDetailView detailView;

		private ViewHolder() {

		}
	}
}
