/*
 * Shows each user in a FollowFansDetailView: a new row creates the view and keeps a holder in its
 * tag, and every row, new or recycled, is bound to the user at its position.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.FollowFansDetailView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

public class FollowFriendsListAdapter extends MusListAdapter<User> {

    public FollowFriendsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        View view;
        // The row view is built in code rather than inflated, and the holder only caches a typed
        // reference to it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = new FollowFansDetailView(parent.getContext());
            viewHolder.detailView = (FollowFansDetailView) view;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.detailView.bindUser(getItem(position));
        return view;

    }

    final class ViewHolder {

        FollowFansDetailView detailView;

        private ViewHolder() {}
    }

}
