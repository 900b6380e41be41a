package com.talnenia.musically.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseMessageAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.musically.chat.chatnormal.uis.ChatItemEmotionGroupFrame;

/**
 * Adapter of the emotion group strip; each item is one emotion group frame.
 */
public class ChatEmotionGroupAdapter extends BaseMessageAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder<>(new ChatItemEmotionGroupFrame(parent.getContext(), null, 0));
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindItem(getItem(position));
    }
}
