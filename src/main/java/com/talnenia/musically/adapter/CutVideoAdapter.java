/*
 * Shows video frame thumbnails in a recycler list as square image views sized to fit five across
 * the screen. setFrames appends frames to those already held and refreshes. Each bound row gets
 * its frame's bitmap and the fixed square size.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.VideoFrameView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.ScreenUtils;

public class CutVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VideoFrameView.Frame> frames;
    private int itemSize;

    /**
     * Integer division truncates. For example, a 1080 px screen where 20 dp is 60 px gives (1080 -
     * 60) / 5 = 204 px per side.
     */
    public CutVideoAdapter(Context context) {
        this.context = context;
        this.frames = new ArrayList<>();
        // five square frames across the screen width, minus the margins
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20)) / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped while no frames are held.
        if (!CollectionUtils.isEmpty(frames)) {
            ImageView itemView = (ImageView) holder.itemView;
            Bitmap bitmap = frames.get(position).bitmap;
            // Layout params are set on every bind, so each row, new or recycled, is square at
            // itemSize.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
            itemView.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(frames) ? frames.size() : 0;
    }

    public void setFrames(List<VideoFrameView.Frame> frames) {
        // Null or empty input is ignored. Frames are appended rather than replaced, so two calls
        // show both batches in order.
        if (CollectionUtils.isNotEmpty(frames) && this.frames != null) {
            this.frames.addAll(frames);
            notifyDataSetChanged();
        }
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {

        FrameViewHolder(View itemView) {
            super(itemView);
        }
    }
}
