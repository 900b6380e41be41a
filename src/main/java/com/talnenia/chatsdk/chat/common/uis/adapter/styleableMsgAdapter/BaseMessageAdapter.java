package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over a list of MessageItems: each data object is wrapped with its view type, and the item
 * view binds it through its MsgViewHolder.
 */
public abstract class BaseMessageAdapter extends RecyclerView.Adapter {

    private final List<MessageItem> items = new ArrayList<>();

    /**
     * Replaces the items of the given view type with the given data. Items are kept ordered by
     * type, so each type forms one section; the items of other types stay.
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(Collection<T> data, int type) {
        int index = 0;
        for (Iterator<MessageItem> it = items.iterator(); it.hasNext(); ) {
            MessageItem item = it.next();
            if (item.getType() == type) {
                it.remove();
            } else if (item.getType() < type) {
                index++;
            }
        }
        if (data != null) {
            for (T t : data) {
                items.add(index++, new MessageItem(t, type));
            }
        }
    }

    /**
     * The items in display order, for subclasses that change a section in place.
     */
    protected List<MessageItem> getItems() {
        return items;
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
