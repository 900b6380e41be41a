/*
 * Adapts a list of ShareType values for a grid, giving each item a holder that shows the type's
 * label and icon looked up through ShareHelper2.
 */
package com.talnenia.musically.share.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.adapter.MusAdapter;
import com.talnenia.musically.musuikit.share.ShareType;

import app.media.MusItemView;
import app.media.ShareHelper2;
import app.media.StringUtils2;

public class ShareItemAdapter extends MusAdapter<ShareType> {

    public ShareItemAdapter(Context context) {
        super(context);
    }

    @Override
    public MusItemView<ShareType> createViewHolder(int viewType, ViewGroup parent, int layoutIdx) {
        // Every view type and layout index gets the same holder and layout.
        return new ShareItemViewHolder(this.getAdapterContext(), parent);
    }

    class ShareItemViewHolder extends MusItemView<ShareType> {

        ImageView icon;
        TextView name;

        public ShareItemViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.layout_share_item);
            icon = (ImageView) findView(R.id.iv_share_icon);
            name = (TextView) findView(R.id.tv_share_name);
        }

        @Override
        public void bindPosition(int position, ShareType data) {
            super.bindPosition(position, data);

            String label = ShareHelper2.getShareLabel(data);
            if (StringUtils2.isNotBlank(label)) {
                name.setText(label);
            }

            int iconId = ShareHelper2.getShareIconRes(data);
            icon.setImageResource(iconId);
        }
    }
}
