package com.talnenia.musically.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.LinearFramesDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of up to three musicals over a list of ids that the caller owns: setItemIds shares the
 * list, so ids the caller adds show after notifyDataSetChanged. Rows are built as in
 * LinearFramesListAdapter; when expanded, the first row shows the champion labels.
 */
public class LinearFramesGridAdapter extends LinearFramesListAdapter {

    private boolean expanded = false;

    /**
     * selectedId is the musical id whose frame gets the official tag; 0 matches no musical.
     */
    public LinearFramesGridAdapter(int type, long selectedId) {
        super(type);
        setSelectedId(selectedId);
    }

    /**
     * The given list itself is kept, not copied. A null list shows no rows.
     */
    public void setItemIds(ArrayList<Long> itemIds) {
        this.itemIds = itemIds != null ? itemIds : new ArrayList<Long>();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearFramesDetailView frameView = (LinearFramesDetailView) super.getView(position, convertView, parent);
        // Recycled rows lose a label from row 0.
        frameView.setChampionVisibility(position == 0 && expanded ? View.VISIBLE : View.INVISIBLE,
                ((List<?>) getItem(position)).size());
        return frameView;
    }
}
