package com.talnenia.lively.channel.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnenia.lively.service.storage.domain.Cast;

import app.media.CastDeletePresenter;
import app.media.CastView;
import app.media.VideoInfo;

/**
 * The current user's own channel (the view of CastDeletePresenter): the channel screen, where a
 * long press on a cast deletes it.
 */
public class MyChannelActivity extends ChannelActivity implements CastView {

    private CastDeletePresenter deletePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (channel == null) {
            return;
        }
        castList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                deletePresenter.deleteCast(casts.get(position));
                return true;
            }
        });
    }

    @Override
    protected void initPresenter() {
        deletePresenter = new CastDeletePresenter(this);
        presenter = deletePresenter;
    }

    /** The cast is deleted: it stops if it played, and the channel's casts show as the server now holds them. */
    @Override
    public void showCast(Cast cast) {
        if (playing != null && playing.getCastId() == cast.getCastId()) {
            videoView.stopPlayback();
            playing = null;
            commentAdapter.clear();
        }
        presenter.loadCasts(channel.getId(), 0);
    }

    /** The delete failed: the casts load again as the server holds them. */
    @Override
    public void showCastLoading() {
        presenter.loadCasts(channel.getId(), 0);
    }

    /** The played cast's video is ready: it plays. */
    @Override
    public void showCastVideo(VideoInfo videoInfo) {
        if (playing != null) {
            videoView.start();
        }
    }
}
