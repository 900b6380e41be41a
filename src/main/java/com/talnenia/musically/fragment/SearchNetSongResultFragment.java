/*
 * Runs a paged track search against the network API and shows the results in a pull-to-refresh
 * list. mCurrentPage holds the last page number the server returned, and loadSongs always asks for
 * the page after it. Pulling down or calling searchSongs resets the counter to zero, so the next
 * result replaces the list; pulling up appends the next page. onResult sets the allowed pull
 * directions, limiting them to pull-down once the last page or an empty result arrives.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.View;

import com.talnenia.musically.musservice.api.TrackApi;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.ArrayList;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

public class SearchNetSongResultFragment extends SearchSongResultFragment implements PullToRefreshBase.OnRefreshListener2, ErrorCallback, ResultCallback<ResponseDTO<PageDTO<Track>>> {

    /**
     * Zero means nothing is loaded yet, so the first request asks for page 1.
     */
    private int mCurrentPage = 0;
    private int mPageSize = 20;
    private ArrayList<Track> mTracks = new ArrayList<>();

    public static SearchNetSongResultFragment newInstance(String caption, String searchKey){
        SearchNetSongResultFragment fragment = new SearchNetSongResultFragment();
        Bundle args = new Bundle();
        args.putString("caption", caption);
        args.putString("search-key", searchKey);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        searchSongs(searchKey);
    }

    private void loadSongs(){
        // The fragment is passed as both the result and the error callback.
        TrackApi.searchTracks(searchKey, mCurrentPage + 1, mPageSize, this, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadSongs();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to zero makes the request ask for page 1 and makes onResult clear the old
        // tracks before adding the new ones.
        mCurrentPage = 0;
        loadSongs();
    }

    @Override
    public void onResult(ResponseDTO<PageDTO<Track>> result) {
        // The response can arrive after the activity has gone, so no views are touched then.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.BOTH;
        if (result.isSuccess()) {
            PageDTO<Track> resultPage = result.getResult();
            // A missing page counts as no results; the empty view is set only on a first-page
            // load.
            if (resultPage == null) {
                if (mCurrentPage == 0 && mPullToRefreshListView != null) {
                    mPullToRefreshListView.setEmptyView(mEmptyView);
                }
                refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
            } else {
                if (mCurrentPage == 0) {
                    mTracks.clear();
                }
                mTracks.addAll(resultPage.getContent());
                // Example: with the counter at 2 the request asks for page 3; if the server
                // returns number 3, the next pull-up asks for page 4.
                mCurrentPage = resultPage.getNumber();
                if (resultPage.isLastPage()) {
                    refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                }
                adapter.setTracks(mTracks);
                adapter.notifyDataSetChanged();
            }
        }
        // A failed response keeps the list and counter unchanged and leaves both pull directions
        // on.
        setRefreshMode(refreshMode);
        onLoadComplete();
    }

    @Override
    public void onRequestError(Exception error) {
        // The counter is not advanced, so a later pull-up asks for the same page again.
        onLoadComplete();
        NetworkToast.showOfflineWarning(getContext(), error);
    }

    public void searchSongs(String key){
        mLoadingView.showLoading();
        mCurrentPage = 0;
        mTracks.clear();
        searchKey = key;
        // When the adapter is null, only the fragment's own track list and counter are reset.
        if (adapter != null){
            adapter.clearTracks();
            adapter.notifyDataSetChanged();
        }
        loadSongs();
    }
}
