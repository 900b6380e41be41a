/*
 * Trending-tag list adapter built on MusListAdapter's item list. Each row is inflated once from a
 * layout holding an icon, a name and a description. The three child views are cached in a holder
 * stored in the row's tag, and each call fills them from the tag at that position.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.R;
import app.media.FrescoImageHelper;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class TrendingTagAdapter extends MusListAdapter<MusicalTag> {

    public TrendingTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made each call, but for recycled rows it is replaced by the one stored
        // in the view's tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from any container.
            convertView = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_trending_tag_item, null);

            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.tag_icon);
            holder.nameView = (AvenirTextView) convertView.findViewById(R.id.tag_name);
            holder.descView = (AvenirTextView) convertView.findViewById(R.id.tag_des);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MusicalTag tag = getItems().get(position);
        // Loads the tag image into the icon view through the Fresco helper.
        FrescoImageHelper.loadImage(tag.getImageURL(),holder.iconView);
        // The tag name is shown with a leading '#', so a tag named "dance" appears as "#dance".
        holder.nameView.setText("#" + tag.getTagName());
        holder.descView.setText(tag.getTagDesc());

        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView iconView;
        private AvenirTextView nameView;
        private AvenirTextView descView;
    }
}
