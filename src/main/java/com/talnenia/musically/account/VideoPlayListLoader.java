package com.talnenia.musically.account;

import com.talnenia.musically.activity.VideoPlayActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicalContract;
import app.media.MusicalPresenter;

/**
 * Fills the play screen's pager with a user's liked musicals. Each refresh loads the next page
 * through MusicalPresenter and appends it to the adapter.
 */
public class VideoPlayListLoader implements MusicalContract.MusicalView {

    private static VideoPlayListLoader instance;

    private VideoPlayActivity activity;
    private Long userId;
    private SimpleVideoViewpagerAdapter adapter;
    private LoadingView loadingView;
    private MusicalPresenter presenter;

    public static VideoPlayListLoader getInstance() {
        if (instance == null) {
            instance = new VideoPlayListLoader();
        }
        return instance;
    }

    public void init(VideoPlayActivity activity, Long userId, SimpleVideoViewpagerAdapter adapter,
                     LoadingView loadingView) {
        this.activity = activity;
        this.userId = userId;
        this.adapter = adapter;
        this.loadingView = loadingView;
        this.presenter = new MusicalPresenter(this);
    }

    public void refresh() {
        presenter.accept(userId);
    }

    @Override
    public void showMusicals(List<Musical> musicals, String nextUrl) {
        loadingView.reset();
        activity.setLoading(false);
        if (activity.isFinishing() || musicals == null) {
            return;
        }
        List<Musical> list = new ArrayList<Musical>(adapter.getMusicalList());
        list.addAll(musicals);
        adapter.setMusicalList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loadingView.show();
    }

    @Override
    public void showError() {
        loadingView.reset();
        activity.setLoading(false);
    }
}
