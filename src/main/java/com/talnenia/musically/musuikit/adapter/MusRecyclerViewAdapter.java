/*
 * Base for RecyclerView adapters. On every bind it hands the holder the adapter's two listeners
 * and itself, then binds the item that the subclass returns from getItemAt. It also tracks one
 * selected position, with -1 meaning none, and each change to it triggers a full
 * notifyDataSetChanged so that every holder rebinds.
 */
package com.talnenia.musically.musuikit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.media.MusViewHolder;
import app.media.ItemListeners;

public abstract class MusRecyclerViewAdapter<T> extends RecyclerView.Adapter<MusViewHolder<T>> {
    private int selectedPosition = -1;

    protected ItemListeners.OnItemEventListener actionListener;
    /**
     * Passed to holders as their select listener, while actionListener goes in as the event
     * listener. This class has no setter for it.
     */
    protected ItemListeners.OnItemSelectListener eventListener;

    private Context context;

    public MusRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MusViewHolder<T> holder, int position) {
        // Listeners are set again on each bind, so a recycled holder always gets the current
        // fields.
        holder.setSelectListener(eventListener);
        holder.setEventListener(actionListener);
        holder.setAdapter(this);
        holder.bindData(position, getItemAt(position));
    }

    public abstract T getItemAt(int position);

    public Context getContext() {
        return context;
    }

    public void setActionListener(ItemListeners.OnItemEventListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
