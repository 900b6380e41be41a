package com.talnenia.musically.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseMessageAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.musically.chat.chatgroup.uis.GroupMemberAddDeleteInfoItem;
import com.talnenia.musically.chat.chatgroup.uis.GroupMemberUserInfoItem;

/**
 * Adapter of the group member grid. Types 0 and 1 are the add and remove cells, whose item is the
 * group id; type 2 items are the members.
 */
public class GroupMemberAdapter extends BaseMessageAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 1:
                return new MsgViewHolder<>(new GroupMemberAddDeleteInfoItem(parent.getContext(), null, 0));
            default:
                return new MsgViewHolder<>(new GroupMemberUserInfoItem(parent.getContext(), null, 0));
        }
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
    }
}
