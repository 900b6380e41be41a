package com.talnenia.lively.room.audience.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.fragment.LiveBaseFragment;
import com.talnenia.lively.service.storage.domain.Live;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveApi;
import app.media.LiveRoomEvents;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/**
 * Audience room as a fragment of its host screen: joins the live the host was started with
 * ("live_room"), plays its stream under the live's title, and leaves the live when the room is
 * closed. The layout, given by the subclass, holds the room's title and video views.
 */
public abstract class AudienceRoomFragment extends LiveBaseFragment {

    protected View rootView;
    protected Live live;
    private final LiveApi liveApi = new LiveApi();
    private IjkVideoView videoView;
    private TextView titleView;
    private boolean closed;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.live_audience_title);
        videoView = (IjkVideoView) rootView.findViewById(R.id.live_audience_video);
    }

    protected void initData() {
        live = (Live) getActivity().getIntent().getSerializableExtra("live_room");
    }

    /**
     * Joins the live and plays the stream the server gives for it. A live the server refuses
     * (ended, gone) shows the server's word in the title and refreshes the room's content; so does
     * no live at all.
     */
    protected void bindLive(Live live) {
        this.live = live;
        if (live == null) {
            refreshContent();
            return;
        }
        liveApi.joinLive(live.getLiveId(), new Callback<Live>() {
            @Override
            public void onSuccess(Live result) {
                // A room closed while the join was on its way plays nothing.
                if (!isActive() || closed) {
                    return;
                }
                AudienceRoomFragment.this.live = result;
                updateRoomViews();
                videoView.setVideoPath(result.getPlayUrl());
                videoView.start();
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (isActive()) {
                    titleView.setText(error.getMessage());
                    refreshContent();
                }
            }
        });
    }

    protected void updateRoomViews() {
        if (live != null) {
            titleView.setText(live.getTitle());
        }
    }

    /**
     * The room has nothing to play: playback stops, and with no live at all the room closes.
     */
    protected void refreshContent() {
        closeRoom();
        if (live == null) {
            getActivity().finish();
        }
    }

    /**
     * A back press closes the live (the viewer leaves it and playback stops); it returns false,
     * so the host goes on to close the room.
     */
    public boolean handleBackPressed() {
        closeRoom();
        return false;
    }

    /**
     * The viewer was shown other lives instead of this one: the room stops and leaves the live.
     */
    protected void onSuggestedLivesShown() {
        LiveRoomEvents.reportPopupMidpage();
        closeRoom();
    }

    /**
     * The live owner's profile has been loaded: the room's views are drawn again.
     */
    protected void onUserProfileLoaded() {
        updateRoomViews();
    }

    @Override
    public void onRelease() {
        closeRoom();
    }

    /**
     * Leaves the live once, even when the join has not answered yet, and stops playback.
     */
    private void closeRoom() {
        if (!closed && live != null) {
            closed = true;
            liveApi.leaveLive(live.getLiveId());
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
