/*
 * Base RecyclerView adapter that keeps its rows in an ItemGroups store and shows them as one flat
 * list. The add and replace methods wrap each value in a MsgItem whose type is the group key, so
 * getItemViewType returns the group number. Binding goes through bindItem, which installs a click
 * listener that reports the position and then calls the subclass's onBindItem. The public
 * scrollListener asks the listener for more rows when scrolling stops with the last item visible
 * and the latest scroll step moving down.
 */
package com.talnenia.lively.uikit.adapter.styleableMsgAdapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class MsgAdapter extends RecyclerView.Adapter {

    private ItemGroups store = new ItemGroups();
    private OnMsgItemListener listener;

    public void setOnMsgItemListener(OnMsgItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MsgViewHolder) holder, position);
    }

    public <T> void addItems(List<T> items, Integer group) {

        List<MsgItem> msgItems = new LinkedList<>();
        for (T item: items) {
            MsgItem<T> msgItem = new MsgItem<>(item, group);
            msgItems.add(msgItem);
        }
        store.appendItems(msgItems, group);

    }

    /**
     * Goes through setItem, so the group is left holding only this item rather than gaining one
     * more.
     */
    public <T> void addItem(T item, Integer group) {

        MsgItem<T> msgItem = new MsgItem<>(item, group);
        store.setItem(msgItem, group);

    }

    public <T> void addItemAtPosition(T item, Integer group, int position) {

        // The position is only stored in the MsgItem; setItem still makes this the group's only
        // item, so it does not choose a slot in the list.
        MsgItem<T> msgItem = new MsgItem<>(item, group, position);
        store.setItem(msgItem, group);

    }

    public <T> void replaceItems(List<T> items, Integer group) {

        List<MsgItem> msgItems = new LinkedList<>();
        for (T item: items) {
            MsgItem<T> msgItem = new MsgItem<>(item, group);
            msgItems.add(msgItem);
        }
        store.replaceItems(msgItems, group);

    }

    @Override
    public int getItemViewType(int position) {
        // The group key passed when adding is the view type, so each group can have its own row
        // layout.
        return getItem(position).getType();
    }

    protected int getItemCountForGroup(int group) {
        return store.getItems(group).size();
    }

    public abstract void onBindItem(MsgViewHolder holder, int position);

    public MsgItem getItem(int position) {
        return store.getItem(position);
    }

    @Override
    public int getItemCount() {
        return store.getTotalCount();
    }

    public <T> List<MsgItem> getItems(int group) {
        return store.getItems(group);
    }

    /**
     * The click listener captures the position given at bind time, so taps report that value until
     * the row is bound again.
     */
    public final void bindItem(MsgViewHolder holder, final int position) {
        holder.getContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        onBindItem(holder, position);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Set by every onScrolled call; true only if the latest step had a positive dy.
        boolean scrollingDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // The cast requires a StaggeredGridLayoutManager; any other layout manager throws
            // here.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            switch (scrollState) {

                case RecyclerView.SCROLL_STATE_IDLE:
                    int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    // Each span reports its own last visible position, so the largest one is the
                    // list's last visible row.
                    int lastVisibleItemPosition = findMaxPosition(lastVisibleItems);

                    // With 20 items the last index is 19, so load more fires only when some span
                    // shows position 19.
                    if (lastVisibleItemPosition == (layoutManager.getItemCount() - 1) && scrollingDown) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy > 0) {
                scrollingDown = true;
            } else {
                scrollingDown = false;
            }
        }

    };

    /**
     * An empty array gives Integer.MIN_VALUE, and a span reporting -1 loses to any real position.
     */
    private int findMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int position : positions) {
            if(position > max) {
                max = position;
            }
        }
        return max;
    }
}
