/*
 * Shows musical tags as list rows whose background colors cycle through a string-array resource,
 * and gives the sticky-header list a single shared header. Rows reuse inflated views through a
 * holder kept in each view's tag, then take the item's display name and a color picked by its
 * position.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.ItemTextView;
import com.talnenia.musically.musservice.domain.MusicalTag;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for musical tags
 *
 */
public class MusicalTagAdapter extends MusListAdapter<MusicalTag> implements StickyListHeadersAdapter{
    /**
     * Color strings loaded once in the constructor; the array needs at least one entry, since an
     * empty one makes the modulo in getView divide by zero.
     */
    private String[] colors;

    public MusicalTagAdapter(Context context) {
        super(context);
        colors=context.getResources().getStringArray(R.array.discovercolor);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header has no per-position content, so a recycled header view is returned unchanged.
        if(convertView==null){
            convertView=LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_tag_title, null);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position reports the same id, so all rows fall under one header.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row caches its views in a holder stored as the view's tag, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_tags_detail,null);
            holder.itemView=convertView;
            holder.tagText= (ItemTextView)convertView.findViewById(R.id.tx_taglist_tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicalTag musicalTag=getItems().get(position);
        // With four colors, position 5 takes colors[1] and position 4 wraps back to colors[0].
        String color=colors[position%(colors.length)];
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        holder.tagText.setText(musicalTag.getDisplayName());
        return convertView;
    }

    private static final class ViewHolder {
        private View itemView;
        private ItemTextView tagText;
    }
}
