package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of MessageItems: each data object is wrapped with its view type, and the item
 * view binds it through its MsgViewHolder.
 */
public abstract class BaseMessageAdapter extends RecyclerView.Adapter {

    private final List<MessageItem> items = new ArrayList<>();

    /**
     * Replaces every item with the given data, all of the given view type.
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(List<T> data, int type) {
        items.clear();
        if (data != null) {
            for (T t : data) {
                items.add(new MessageItem(t, type));
            }
        }
    }

    public MessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((MsgViewHolder) holder, position);
    }

    public abstract void onBindViewHolder(MsgViewHolder holder, int position);
}
