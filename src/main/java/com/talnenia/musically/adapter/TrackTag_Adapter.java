/*
 * List adapter that shows track tags, one TrackTag_DetailView per row, bound to the tag at that
 * position. Row views are reused through a holder kept in each view's tag.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.TrackTag_DetailView;
import com.talnenia.musically.musservice.domain.TrackTag;

import java.util.LinkedList;
import java.util.List;

public class TrackTag_Adapter extends BaseAdapter {
    private List<TrackTag> tags = new LinkedList<TrackTag>();

    public TrackTag_Adapter(Context context) {
    }

    public void setTags(List<TrackTag> tags) {
        // Keeps the caller's list rather than copying it, and does not notify the list. Changes
        // made to that list later show up on the next refresh. A null list makes getCount throw.
        this.tags = tags;
    }

    public int getCount() {
        return tags.size();
    }

    /**
     * Item lookup is not used; rows read tags directly by position.
     */
    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    private final class ViewHolder {
        TrackTag_DetailView detailView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            TrackTag_DetailView detailView;
            // Built only when no recycled view is offered. The holder then lets later calls rebind
            // without a new view.
            convertView = detailView = new TrackTag_DetailView(
                    parent.getContext());
            holder.detailView = detailView;
            detailView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.detailView.bindData(tags.get(position));
        return convertView;
    }
}
