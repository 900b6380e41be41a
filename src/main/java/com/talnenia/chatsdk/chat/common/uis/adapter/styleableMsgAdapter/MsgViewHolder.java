/*
 * Wraps a BaseItemView subclass as a RecyclerView holder and keeps its exact type, so callers get
 * it back through getView without casting.
 */
package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;

public class MsgViewHolder<V extends BaseItemView> extends RecyclerView.ViewHolder {

    private V view;

    public MsgViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
