/*
 * Holds a BaseItemView row and returns it typed as V, so adapters can call its bind hooks without
 * casting.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;

public class MsgViewHolder <V extends BaseItemView> extends RecyclerView.ViewHolder {

    private V content;

    public MsgViewHolder(V itemView) {
        super(itemView);
        this.content = itemView;
    }

    public V getContent() {
        return content;
    }
}
