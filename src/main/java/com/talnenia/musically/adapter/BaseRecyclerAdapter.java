package com.talnenia.musically.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for recycler adapters that hold a growing item list and a click listener for subclasses.
 * Items are only ever appended, each append refreshes the whole list, and getItem returns null for
 * positions out of range instead of throwing.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items = new ArrayList<T>();
    protected Context context;
    protected OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * New items go after the existing ones and never replace them, and the whole data set is
     * reported as changed.
     */
    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {
        // With 3 items, positions -1 and 3 both give null, and 0 to 2 give the items.
        return ((position >= 0) && (position < items.size())) ? items.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
