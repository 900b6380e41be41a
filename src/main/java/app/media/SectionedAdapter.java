/*
 * Abstract RecyclerView adapter whose DataItems are kept in sections keyed by view type and
 * flattened in the order each section was first added. Positions map to items through
 * SectionedItemList, and each item supplies its own view type. Binding casts the holder to
 * ItemViewHolder, wires its click to the AdapterListener and then calls the subclass's bindItem.
 * The public scrollListener, once added to a RecyclerView that uses a StaggeredGridLayoutManager,
 * calls onReachEnd when scrolling stops on the last item after a downward scroll.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个多分段列表的适配器实现 service 自动加载更多<br>
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter {

    private SectionedItemList sections = new SectionedItemList();
    private AdapterListener listener;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Holds the direction of the latest onScrolled call; an upward or zero last dy clears it,
        // so settling after an upward scroll never triggers onReachEnd.
        boolean scrollingDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Requires a StaggeredGridLayoutManager; any other layout manager throws
            // ClassCastException.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Each span reports one last visible position and the largest is compared with
                    // the last index; for example 3 spans showing 17, 19 and 18 out of 20 items
                    // give 19, which matches.
                    int[] positions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int maxPosition = findMaxPosition(positions);
                    // Reached the last item while scrolling down
                    if (maxPosition == layoutManager.getItemCount() - 1 && scrollingDown && listener != null) {
                        listener.onReachEnd();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                scrollingDown = true;
            } else {
                scrollingDown = false;
            }
        }
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the subclass's onCreateViewHolder to return an ItemViewHolder.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Item view click
        bindViewHolder(viewHolder, position);
    }

    /**
     * Appends this item to this view type's section. A null viewType throws
     * NullPointerException when it is unboxed for DataItem.
     */
    public <T> void addItem(T value, Integer viewType) {
        DataItem<T> item = new DataItem<>(value, viewType);
        sections.addItem(item, viewType);
    }

    public <T> void addItems(List<T> list, Integer viewType) {
        List<DataItem> dataList = new LinkedList<>();
        for (T value : list) {
            dataList.add(new DataItem<T>(value, viewType));
        }
        // Replaces any section already stored under this view type instead of appending to it; a
        // replaced section keeps its place, and a new view type goes after the existing sections.
        sections.putSection(dataList, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Position must be in range, because getItem returns null out of range and this call would
        // then throw.
        return getItem(position).getViewType();
    }

    public DataItem getItem(int position) {
        return sections.getItem(position);
    }

    @Override
    public int getItemCount() {
        return sections.getItemCount();
    }

    public final void bindViewHolder(ItemViewHolder holder, final int position) {
        // The click handler reports the position captured at bind time, and a new handler is set
        // on each bind, so a rebound view reports its new position.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        bindItem(holder, position);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    private int findMaxPosition(int[] positions) {
        // Starting from Integer.MIN_VALUE means an empty array returns MIN_VALUE, which never
        // equals a valid last index.
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0, l = positions.length; i < l; i++) {
            if (positions[i] > maxPosition) {
                maxPosition = positions[i];
            }
        }

        return maxPosition;
    }

    /**
     * Subclasses fill the holder's view for this flat position and read its data through getItem.
     */
    public abstract void bindItem(ItemViewHolder holder, int position);
}
