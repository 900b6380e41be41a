package com.talnenia.musically.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseMessageAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.musically.chat.chatgroup.uis.GroupMentionUserView;

/**
 * Adapter of the mention picker; each item is a member's user id shown as one user row.
 */
public class GroupMentionAdapter extends BaseMessageAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder<>(new GroupMentionUserView(parent.getContext(), null, 0));
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
    }
}
