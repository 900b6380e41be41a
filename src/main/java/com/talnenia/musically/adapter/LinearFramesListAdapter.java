package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.LinearFramesDetailView;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.AppNavigator;
import app.media.ScreenUtils;

/**
 * Rows of up to three musicals, held by id; each row reads its musicals from the local store when
 * it is shown. A tap opens the player over all ids of the adapter. None of the mutators notify, so
 * callers call notifyDataSetChanged afterwards.
 */
public class LinearFramesListAdapter extends BaseAdapter implements LinearFramesDetailView.ItemClickListener {

    private static final int ITEMS_PER_ROW = 3;

    protected ArrayList<Long> itemIds = new ArrayList<>();
    private int type;
    private String source;
    private Long selectedId;
    private boolean selectable = true;

    public LinearFramesListAdapter(int type) {
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The source is handed to the player together with the ids.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The id whose frame gets the highlighted tag.
     */
    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Whether the frame of the selected id gets its tag; true until set otherwise.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Returns the backing list itself.
     */
    public List<Long> getItemIds() {
        return itemIds;
    }

    public boolean containsItem(Long id) {
        return itemIds.contains(id);
    }

    public void appendItem(Long id) {
        itemIds.add(id);
    }

    /**
     * A null collection is ignored.
     */
    public void appendItems(Collection<Long> ids) {
        if (ids != null) {
            itemIds.addAll(ids);
        }
    }

    public void prependItem(Long id) {
        itemIds.add(0, id);
    }

    public void replaceItems(Collection<Long> ids) {
        itemIds.clear();
        appendItems(ids);
    }

    @Override
    public int getCount() {
        // The row count is the ceiling of size / 3, e.g. 7 ids give 3 rows.
        return (itemIds.size() + ITEMS_PER_ROW - 1) / ITEMS_PER_ROW;
    }

    @Override
    public Object getItem(int position) {
        return itemIds.subList(position * ITEMS_PER_ROW, Math.min(itemIds.size(), position * ITEMS_PER_ROW + ITEMS_PER_ROW));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearFramesDetailView frameView;
        if (convertView instanceof LinearFramesDetailView) {
            frameView = (LinearFramesDetailView) convertView;
        } else {
            frameView = new LinearFramesDetailView(parent.getContext());
            frameView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getStoredScreenWidth(),
                    (int) (ScreenUtils.getStoredScreenWidth() * 0.44)));
        }
        List<Musical> musicals = new ArrayList<>();
        int end = Math.min(itemIds.size(), position * ITEMS_PER_ROW + ITEMS_PER_ROW);
        for (int i = position * ITEMS_PER_ROW; i < end; i++) {
            musicals.add(DaoFactory.getFilterDao().findById(itemIds.get(i)));
        }
        frameView.setType(type);
        frameView.bindMusicals(musicals, position, type, selectable ? selectedId : null);
        frameView.setOnItemClickListener(this);
        return frameView;
    }

    @Override
    public void onItemClick(Context context, int index) {
        // Ignores rapid repeated taps.
        if (ClickGuard.isFastClick()) {
            return;
        }
        AppNavigator.openMusicalPlay(context, itemIds, index, source);
    }
}
