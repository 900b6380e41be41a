/*
 * Keeps the adapter's items in one ArrayList and gives helpers that change it. addAllItems,
 * setItems, clear, removeAt and remove call notifyDataSetChanged so attached list views refresh;
 * add does not. getCount and getItem read the same list, and each item id is its position.
 */
package com.talnenia.musically.musuikit.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;

public abstract class MusListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items = new ArrayList<T>();

    public MusListAdapter(Context context) {
        this.context = context;
    }

    public Context getAdapterContext() {
        return context;
    }

    public void addAllItems(List<T> dataList) {
        // When isNotEmpty is false, nothing is added and no change is notified.
        if (CollectionUtils.isNotEmpty(dataList)) {
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void add(T data) {
        // Sends no notification; views pick up the new item only after a later
        // notifyDataSetChanged.
        items.add(data);
    }

    public void setItems(List<T> list) {
        // The list is cleared first and a notification is always sent, so a list that isNotEmpty
        // rejects leaves the adapter empty.
        items.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // The position must be in range, or ArrayList.remove throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T data) {
        if (items.contains(data)) {
            // Matches by equals and removes only the first equal element.
            items.remove(data);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        // Returns the live list, so changes made through it send no notification.
        return items;
    }

    /**
     * The last item, or null when the list is empty.
     */
    public T getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public boolean contains(T data) {
        if (getItems() == null) {
            return false;
        }
        for (int i = 0; i < getItems().size(); i++) {
            // Uses isSameItem rather than equals, so subclasses can override it to choose how
            // items match.
            if (isSameItem(getItems().get(i), data)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isSameItem(T item, T data) {
        return item == data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        // Only the upper bound is checked: i >= getCount() gives null, and a negative i reaches
        // ArrayList.get, which throws.
        return (i < getCount()) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        // An id is just the position, so it moves with the item when earlier items are added or
        // removed.
        return position;
    }

}
