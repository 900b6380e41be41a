/*
 * Renders list rows through item holders. The first time a row is built, getView asks the subclass
 * for a holder with createViewHolder, gives it the two listener fields and this adapter, and
 * stores the holder in the row view's tag so a recycled view can reuse it. Every call then binds
 * the item at that position through bindViewHolder.
 */
package com.talnenia.musically.musuikit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.media.MusItemView;
import app.media.ItemListeners;

public abstract class MusAdapter<T> extends MusListAdapter<T> {
    protected ItemListeners.OnItemSelectListener bindListener;

    protected ItemListeners.OnItemEventListener actionListener;

    public MusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusItemView<T> holder = null;
        // For a position at or past getCount(), nothing is bound and convertView is returned as
        // passed, which may be null.
        if (getCount() > position) {
            if (convertView == null) {
                holder = createViewHolder(position, parent, getItemViewType(position));
                // Listeners are handed over only when a holder is created, so later changes to
                // these fields do not reach rows that already exist.
                holder.setSelectListener(bindListener);
                holder.setEventListener(actionListener);
                holder.setAdapter(this);
                convertView = holder.getItemView();
                convertView.setTag(holder);
            } else {
                holder = (MusItemView<T>) convertView.getTag();
            }
            bindViewHolder(holder, position);
        }
        return convertView;
    }

    abstract public MusItemView<T> createViewHolder(int position, ViewGroup parent, int type);

    protected void bindViewHolder(MusItemView<T> holder, int position) {
        holder.bindPosition(position,getItem(position));
    }

}
