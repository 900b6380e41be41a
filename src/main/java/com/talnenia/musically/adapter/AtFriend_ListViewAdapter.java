/*
 * Supplies list rows for mentionable users. Each row is an AtFriendDetailView kept in a
 * ViewHolder, and that holder is stored as the view's tag. Recycled rows can then skip building a
 * view and are just rebound to the MentionUser at their position.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.AtFriendDetailView;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

/**
 * Function: 搜索@的好友列表adapter
 *
 *
 */
public class AtFriend_ListViewAdapter extends MusListAdapter<MentionUser> {

    private final class ViewHolder {
        AtFriendDetailView detailView;
    }

    public AtFriend_ListViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new AtFriendDetailView(parent.getContext());
            holder.detailView = (AtFriendDetailView)convertView;
            convertView.setTag(holder);
        } else {
            // The cast relies on the tag set when this row view was first created above.
            holder = (ViewHolder)convertView.getTag();
        }

        // Binding runs on both paths, so a reused row shows the current item and not the one it
        // last displayed.
        holder.detailView.bindMentionUser(getItem(position));
        return convertView;
    }
}
