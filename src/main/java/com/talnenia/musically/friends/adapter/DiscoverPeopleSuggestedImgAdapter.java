/*
 * Recycler adapter that always shows five suggested-people image tiles inflated from one layout.
 * onBindViewHolder fills nothing, so each tile keeps the image set in its layout. Each tile's root
 * view has its holder as click listener, and that handler takes no action.
 */
package com.talnenia.musically.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.adapter.BaseRecyclerAdapter;

public class DiscoverPeopleSuggestedImgAdapter extends BaseRecyclerAdapter<Object> {
    public DiscoverPeopleSuggestedImgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout params are not applied.
        return new ImageViewHolder( LayoutInflater.from(context).inflate(R.layout.layout_discover_people_suggested_img_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at five tiles; nothing in this adapter changes the count.
        return 5;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The drawee is found once per holder and kept for reuse, though no bind step sets it.
            image = (SimpleDraweeView) itemView.findViewById(R.id.suggest_people_img);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {



        }
    }
}
