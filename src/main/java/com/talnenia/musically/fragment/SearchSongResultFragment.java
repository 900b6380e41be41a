/*
 * Shows search-result tracks in a pull-to-refresh list, with an empty-state text and a full-screen
 * loading view. Arguments read in onAttach supply a caption, search key and track list. Views are
 * bound when the layout is inflated. The track adapter is built from the caption once the activity
 * exists, then set on the list. Playback owned by the adapter is paused when the fragment pauses
 * and released when it is destroyed.
 */
package com.talnenia.musically.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.ArrayList;

import app.media.TrackAdapter;

public class SearchSongResultFragment extends BaseFragment {

    @BindView(R.id.listview_findtrackresult)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.empty_view_song_list)
    TextView mEmptyView;
    @BindView(R.id.loading_view)
    MusFullScreenLoadingView mLoadingView;


    /**
     * Stays null until onActivityCreated, so the playback helpers check it before use.
     */
    protected TrackAdapter adapter;
    protected String caption;
    protected String searchKey;
    protected ArrayList<Track> tracks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View v) {
    }

    /**
     * Does nothing while the list view is unbound, so a mode set before onCreateView is lost.
     */
    protected void setRefreshMode(PullToRefreshBase.Mode mode) {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setMode(mode);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    public void pausePlayback() {
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    public void releasePlayer() {
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onLoadData() {
    }

    /**
     * Ends both the full-screen loading overlay and the list's refresh indicator.
     */
    protected void onLoadComplete() {
        hideLoadingView();
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onViewBound() {

    }

    protected void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment order puts onAttach and onCreateView before this, so caption has been read and
        // the list view is bound.
        adapter = new TrackAdapter(caption);
        adapter.setSelectionEnabled(true);
        adapter.setLoadingView(mLoadingView);
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Needs non-null arguments. A missing key yields null, and for "list" that replaces the
        // empty initial list. A "list" value that is not an ArrayList fails the cast.
        caption = getArguments().getString("caption");
        searchKey = getArguments().getString("search-key");
        tracks = (ArrayList<Track>) getArguments().getSerializable("list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_song_result, null);
        // Keeps the handle so the bound view fields can be cleared later.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Frees the adapter's player before the base class tears down.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }
}
