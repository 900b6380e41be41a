package com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;

/**
 * Tells when a scroll of the message list comes to rest at either end: onReachTop when the list
 * can scroll no further up, onReachBottom when it can scroll no further down.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (!recyclerView.canScrollVertically(-1)) {
            onReachTop();
        }
        if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        }
    }

    public void onReachTop() {
    }

    public void onReachBottom() {
    }
}
