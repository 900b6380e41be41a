package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.LinearFramesDetailView;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.Navigator2;
import app.media.ScreenUtils;

/**
 * Rows of up to three musicals over a list of ids that the caller owns: setItemIds shares the
 * list, so ids the caller adds show after notifyDataSetChanged. Each row reads its musicals from
 * the local store when it is shown. When expanded, the first row shows the champion labels.
 */
public class LinearFramesGridAdapter extends BaseAdapter implements LinearFramesDetailView.ItemClickListener {

    private static final int ITEMS_PER_ROW = 3;

    private ArrayList<Long> itemIds = new ArrayList<>();
    private final int type;
    /**
     * The musical id whose frame gets the official tag; 0 matches no musical.
     */
    private final long selectedId;
    private String source;
    private boolean expanded = false;

    public LinearFramesGridAdapter(int type, long selectedId) {
        this.type = type;
        this.selectedId = selectedId;
    }

    /**
     * The given list itself is kept, not copied. A null list shows no rows.
     */
    public void setItemIds(ArrayList<Long> itemIds) {
        this.itemIds = itemIds != null ? itemIds : new ArrayList<Long>();
    }

    /**
     * The source is handed to the player together with the ids.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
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
        frameView.bindMusicals(musicals, position, type, selectedId);
        // Recycled rows lose a label from row 0.
        frameView.setChampionVisibility(position == 0 && expanded ? View.VISIBLE : View.INVISIBLE, musicals.size());
        frameView.setOnItemClickListener(this);
        return frameView;
    }

    @Override
    public void onItemClick(Context context, int index) {
        // Ignores rapid repeated taps.
        if (ClickGuard.isFastClick()) {
            return;
        }
        Navigator2.openMusicalPlay(context, itemIds, index, source);
    }
}
