package com.talnenia.lively.category.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.media.PlayListener;
import app.media.ScreenUtils;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/**
 * The category's first, full-width cell. Besides the picture and title of a small cell it holds
 * the screen's one video view, which plays this live; the picture hides once playback of this live
 * starts and comes back when it stops or another live takes the player.
 */
public class CategoryLiveItemView extends CategoryLiveSmallItemView implements PlayListener {

    private FrameLayout videoContainer;

    public CategoryLiveItemView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        videoContainer = new FrameLayout(getContext());
        addView(videoContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The picture and title are added after the container, so they are drawn over the video.
        super.initViews();
    }

    @Override
    protected int getItemHeight() {
        return ScreenUtils.getStoredScreenWidth();
    }

    /**
     * Moves the shared video view into this cell, out of wherever it was.
     */
    public void attachVideoView(IjkVideoView videoView) {
        if (videoView.getParent() == videoContainer) {
            return;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart(long liveId) {
        if (live != null && live.getLiveId() == liveId) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause(long liveId) {
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop(long liveId) {
        coverView.setVisibility(View.VISIBLE);
    }
}
