package com.talnenia.lively.room.audience.view;

import android.os.Bundle;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.service.storage.domain.Live;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveApi;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/**
 * Audience room: joins the live passed as "live_room", plays its stream and leaves the live when
 * the screen goes.
 */
public class AudienceActivity extends LiveBaseActivity {

    private final LiveApi liveApi = new LiveApi();
    private IjkVideoView videoView;
    private TextView titleView;
    private Live live;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = (Live) getIntent().getSerializableExtra("live_room");
        if (live == null) {
            finish();
            return;
        }
        setContentView(R.layout.live_activity_audience);
        videoView = (IjkVideoView) findViewById(R.id.live_audience_video);
        titleView = (TextView) findViewById(R.id.live_audience_title);
        titleView.setText(live.getTitle());
        liveApi.joinLive(live.getLiveId(), new Callback<Live>() {
            @Override
            public void onSuccess(Live result) {
                if (!isActive()) {
                    return;
                }
                live = result;
                videoView.setVideoPath(result.getPlayUrl());
                videoView.start();
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (isActive()) {
                    titleView.setText(error.getMessage());
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        if (live != null) {
            liveApi.leaveLive(live.getLiveId());
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
