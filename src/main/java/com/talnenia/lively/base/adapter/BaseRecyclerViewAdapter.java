/*
 * Single-type RecyclerView adapter base that keeps its own list of items. setItems replaces the
 * contents and refreshes the whole view, and getItem returns null for a position outside the list
 * rather than throwing.
 */
package com.talnenia.lively.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> items = new ArrayList<T>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty argument leaves the adapter empty, and the view is refreshed either way.
     */
    public void setItems(List<T> items){
        this.items.clear();
        if(CollectionUtils.isNotEmpty(items)){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position){
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
