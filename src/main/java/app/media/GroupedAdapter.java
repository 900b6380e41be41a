/*
 * Adapter that shows items from several keyed sections as one flat RecyclerView list, stored in a
 * GroupedItems. Each item's section key doubles as its view type. Binding sets a click handler
 * that reports the position to the ItemListener before the subclass's bindItem runs, and the
 * scroll listener asks the same listener for more data.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class GroupedAdapter extends RecyclerView.Adapter {

    private GroupedItems items = new GroupedItems();
    private ItemListener clickListener;



    // onLoadMore fires only when newState is 0, the largest position from findLastVisibleItemPositions equals
    // getItemCount() - 1, and the last dy seen was positive.
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Holds whether the most recent onScrolled had positive dy; a scroll back up or a zero-dy
        // callback clears it.
        boolean isScrolling = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The layout manager must be a StaggeredGridLayoutManager or this cast throws
            // ClassCastException.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // A staggered grid reports one last visible position per span; e.g. two spans at
                // [18, 19] with 20 items give a max of 19, which equals 20 - 1.
                int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int maxLastPosition = maxOf(lastPositions);
                if (maxLastPosition == layoutManager.getItemCount() - 1) {
                    if (isScrolling && clickListener != null) {
                        clickListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0){
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }
    };

    public GroupedAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders created by the subclass must be LiveItemViewHolder instances for this cast to
        // hold.
        bindItemWithClick((LiveItemViewHolder)holder, position);
    }

    public <T> void addItems(List<T> itemData, Integer sectionKey) {
        List<ItemData> newItems = new LinkedList<>();
        if (itemData != null) {
            for(T data: itemData) {
                // The section key is passed as the int view type, so every item in a section
                // reports the key from getItemViewType; a null key throws NullPointerException on
                // unboxing once the list has items.
                ItemData item = new ItemData<>(data, sectionKey);
                newItems.add(item);
            }
        }
        items.addSectionItems(newItems, sectionKey);
    }

    public <T> void addItem(T data, Integer sectionKey) {
        ItemData item = new ItemData<>(data, sectionKey);
        // Replaces the whole section with this single item rather than appending.
        items.setSectionItem(item, sectionKey);
    }

    public <T> void addItemWithSpan(T data, Integer sectionKey, int spanSize) {
        ItemData item = new ItemData<>(data, sectionKey, spanSize);
        items.setSectionItem(item, sectionKey);
    }

    public <T> void setItems(List<T> itemData, Integer sectionKey) {
        List<ItemData> newItems = new LinkedList<>();
        if (itemData != null) {
            for(T data: itemData) {
                ItemData item = new ItemData<>(data, sectionKey);
                newItems.add(item);
            }
        }
        // Unlike addItems, the section's previous contents are discarded.
        items.setSectionItems(newItems, sectionKey);
    }


    @Override
    public int getItemViewType(int position) {
        ItemData item = getItemAt(position);
        return item.getViewType();
    }

    protected int getSectionSize(int section) {
        // section is a section key, not an index; an unknown key yields an empty list and so 0.
        List sectionItems = items.getSectionItems(section);
        return sectionItems.size();
    }

    public ItemData getItemAt(int position) {
        return items.getItem(position);
    }

    @Override
    public int getItemCount() {
        return items.getTotalCount();
    }

    public <T> List<ItemData> getItemsInSection(int section) {
        // Returns the list stored in GroupedItems itself, not a copy.
        return items.getSectionItems(section);
    }

    public final void bindItemWithClick(LiveItemViewHolder holder, int position) {
        // A fresh listener replaces the previous one on each bind and captures this bind's
        // position, so the reported position is the one from the last bind.
        holder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        bindItem(holder, position);
    }

    public abstract void bindItem(LiveItemViewHolder holder, int position);

    // An empty array yields Integer.MIN_VALUE, which never equals a last-item index.
    private int maxOf(int[] positions) {
        int len = positions.length;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < len; i++) {
            if (positions[i] > max) {
                max = positions[i];
            }
        }
        return max;
    }
}
