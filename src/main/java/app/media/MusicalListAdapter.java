/*
 * Shows a paged list of musicals in a three-column grid. While the latest page reports more to
 * load, a full-width footer row follows the last musical. Pages arrive through the constructor,
 * setPage or appendPage and are added to two parallel lists, one of musicals and one of their ids;
 * prependItem and removeItem keep these in step. View type 1 binds a musical into a
 * DetailMusicalItemView and type 2 is the footer. setSpacing should run before holders are
 * created, because initViews reads the item height it computes.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import com.talnenia.musically.detail.detailmusical.view.DetailMusicalItemView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.uikit.recycleradapters.MultiTypeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicalListAdapter extends MultiTypeRecyclerViewAdapter {

    private OnItemClickListener itemClickListener;
    /**
     * Parallel to itemIds: index i of both lists refers to the same musical, and every edit
     * touches both.
     */
    private ArrayList<Musical> items;
    private ArrayList<Long> itemIds;
    private MusicalPage page;
    private int columnCount = 3;
    private int gap;
    private int columnWidth = 0;
    private int itemHeight = 0;
    private LayoutInflater inflater;
    private boolean showDetails;


    public MusicalListAdapter(Context context, MusicalPage page) {
        // Registers the two view types this adapter produces, 1 for musicals and 2 for the footer.
        super(context, new ArrayList<Integer>() {{
            this.add(Integer.valueOf(1));
            this.add(Integer.valueOf(2));
        }});

        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.itemIds = new ArrayList<>();
        if (page != null) {
            this.page = page;
            items.addAll(page.getMusicalList());
            itemIds.addAll(page.getMusicalIds());
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setSpacing(int spacing) {
        this.gap = spacing;

        int widthWithoutGap = ScreenUtils.getStoredScreenWidth();

        int columnCount = this.columnCount - 1;
        if (columnCount <= 0) {
            this.columnWidth = ScreenUtils.getStoredScreenWidth();
            this.itemHeight = ScreenUtils.getStoredScreenWidth();

        } else {
            // Example: a stored width of 1080 with columnCount 3 and spacing 6 subtracts two gaps,
            // so columnWidth is (1080 - 12) / 3 = 356 and itemHeight is 1080 / 3 = 360.
            this.columnWidth = (widthWithoutGap - gap * columnCount) / this.columnCount;
            this.itemHeight = widthWithoutGap / this.columnCount;
        }
    }

    public void setShowDetails(boolean details) {
        this.showDetails = details;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        // With no musicals there are no rows at all, not even a footer. Otherwise one extra footer
        // row is counted when the page has a next one, so 30 musicals with more to come give 31.
        return items != null && !items.isEmpty() ? (page != null && page.getHasNext() ? items.size() + 1 : items.size()) : 0;
    }

    public void setPage(MusicalPage page) {
        this.page = page;
        // Adds to the existing items rather than replacing them, then redraws everything.
        if (this.page != null) {
            items.addAll(page.getMusicalList());
            itemIds.addAll(page.getMusicalIds());
            notifyDataSetChanged();
        }
    }

    public ArrayList<Musical> getItems() {
        return this.items;
    }

    public void appendPage(MusicalPage p) {
        this.page = p;
        if (this.page != null) {
            List<Musical> list = p.getMusicalList();
            int startPosition = this.items.size();
            this.items.addAll(list);
            this.itemIds.addAll(p.getMusicalIds());
            if (list.size() > 0) {
                notifyItemRangeInserted(startPosition, list.size());
            }
            // The footer sat at the old size and was shifted by the insert; for example, 30 items
            // plus 10 puts it at 40, which is items.size() after the append.
            if (!p.getHasNext()) {
                // no more pages: drop the footer
                notifyItemRemoved(this.items.size());
            }
        }
    }

    public void prependItem(Musical m) {
        // Skips null and any musical already present, matched either by equals or by id.
        if (m != null && !this.items.contains(m) && !this.itemIds.contains(m.getId())) {
            this.items.add(0, m);
            this.itemIds.add(0, m.getId());
            this.notifyItemRangeInserted(0, 1);
        }
    }

    public void removeItem(Long id) {
        if (id == null || !itemIds.contains(id)) {
            return;
        }

        int index = -1;
        Musical m;
        for (int i = 0; i < items.size(); i++) {
            m = items.get(i);
            if (m != null && id.equals(m.getId())) {
                index = i;
                items.remove(i);
                // id is a Long, so this calls remove(Object) and drops the matching value rather
                // than an index.
                itemIds.remove(id);
                break;
            }
        }
        if (index != -1) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder;
        switch (type) {
            case 2:
                holder = new MusicalListAdapter.FootViewHolder(this.inflater.inflate(R.layout.view_holder_foot, parent, false));
                break;
            default:
                holder = new MusicalListAdapter.MusicalViewHolder(new DetailMusicalItemView(context));
        }
        return holder;
    }

    public int getSpanSize(int position) {
        // The footer spans all three grid columns; each musical takes one.
        return this.getItemViewType(position) == 2 ? 3 : 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The position just past the last musical is the footer.
        return items == null || position == this.items.size() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind.
        if (this.getItemViewType(position) != 2) {
            BaseViewHolder<Object> holder1 = (BaseViewHolder<Object>)holder;
            holder1.bind(getItem(position));
        }
    }

    class FootViewHolder extends BaseViewHolder {
        FootViewHolder(View v) {
            super(v);
        }

    }

    class MusicalViewHolder extends  BaseViewHolder<Musical>
            implements View.OnClickListener {
        private DetailMusicalItemView musicalItemView;

        public MusicalViewHolder(View view) {
            super(view);
            musicalItemView = (DetailMusicalItemView)view;
            musicalItemView.setOnClickListener(this);
        }

        @Override
        public void initViews() {
            // Each musical cell is as wide as its column and itemHeight tall, so the height is 0
            // unless setSpacing has run first.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onDataBound() {
            musicalItemView.bindMusical(data, showDetails, items.indexOf(data));
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Reports the musical's index in items, found by lookup, rather than the holder's
                // adapter position.
                itemClickListener.onItemClick(items.indexOf(data));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
