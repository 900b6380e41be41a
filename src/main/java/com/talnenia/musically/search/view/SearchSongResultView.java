/*
 * Shows song search results in a pull-to-refresh list, loading them page by page from DiscoverApi
 * and filtering the loaded ones locally. A host calls initAdapter or showTracks first, because
 * search uses the adapter without a null check. search then resets paging and calls loadPage,
 * whose subscriber appends each page to tracks and pushes the list to the adapter on the main
 * thread. The pull gestures reuse loadPage, and the pull mode set after each response decides
 * whether more pages may be requested. setViewStatus and clearResults switch between the overlay,
 * white and hidden looks.
 */
package com.talnenia.musically.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.DiscoverApi;
import app.media.StringUtils2;
import app.media.TrackAdapter;

import net.torberen.mus.dto.PageDTO;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as its own refresh listener, so both pull gestures land in the two callbacks further down.
 */
public class SearchSongResultView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.listview_findtrackresult)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.no_songs_found_view)
    LinearLayout mEmptyView;
    @BindView(R.id.loading_view)
    MusFullScreenLoadingView mLoadingView;

    /**
     * Null until initAdapter or showTracks runs; most methods that touch it check for null first.
     */
    protected TrackAdapter adapter;
    protected String keyword;
    /**
     * Last page number the server reported, 0 before any result; loadPage asks for page + 1, so 0
     * requests the first page.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Accumulates every loaded page and is the list SearchFilter copies; showTracks replaces it
     * with the caller's list.
     */
    private ArrayList<Track> tracks = new ArrayList();

    public SearchSongResultView(Context context) {
        super(context);
        initView();
    }

    public SearchSongResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchSongResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout into this view and binds the three fields; the list stays GONE until
     * showResultList or setViewStatus(BG) shows it. Clicks that reach this view rather than a list
     * row go to bgClickListener, if one is set.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_search_song_result, this);
        ButterKnife.bind(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setVisibility(GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bgClickListener) {
                    bgClickListener.onBgClick();
                }
            }
        });
    }

    private BgClickListener bgClickListener;

    public void setBgClickListener(BgClickListener listener) {
        bgClickListener = listener;
    }

    /**
     * Replaces any previous adapter; the adapter gets mLoadingView to show and hide, and row
     * selection is turned off.
     */
    public void initAdapter(String keyword, boolean fromOnline) {
        adapter = new TrackAdapter(keyword, fromOnline);
        adapter.setSelectionEnabled(false);
        adapter.setLoadingView(mLoadingView);
        mPullToRefreshListView.setAdapter(adapter);
    }

    /**
     * Keeps the caller's list as the filter source and turns pulling off, so no server pages are
     * fetched; the list is not handed to the adapter here.
     */
    public void showTracks(String keyword, ArrayList<Track> tracks) {
        this.tracks = tracks;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        initAdapter(keyword, true);
    }

    /**
     * Starts a fresh query: page 0 makes loadPage request page 1, and the response handler clears
     * tracks again because page is still 0 when the response arrives.
     */
    public void search(String keyword) {
        mLoadingView.showLoading();
        page = 0;
        tracks.clear();
        this.keyword = keyword;
        adapter.clearTracks();
        adapter.notifyDataSetChanged();
        loadPage();
    }

    public void showResultList() {
        mPullToRefreshListView.setVisibility(VISIBLE);
    }

    public interface BgClickListener {
        void onBgClick();
    }

    /**
     * OVERLAY dims with a half-transparent black background and makes the list INVISIBLE, which
     * keeps its layout space, while BG shows the list on white; HIDDEN drops the background and
     * hides the whole view.
     */
    public void setViewStatus(STATUS status) {
        switch (status) {
            case OVERLAY:
                setBackgroundColor(getResources().getColor(R.color.black_halftrans));
                mPullToRefreshListView.setVisibility(INVISIBLE);
                setVisibility(View.VISIBLE);
                break;
            case HIDDEN:
                setBackgroundResource(0);
                setVisibility(View.GONE);
                break;
            case BG:
                setBackgroundColor(getResources().getColor(R.color.white));
                mPullToRefreshListView.setVisibility(VISIBLE);
                setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resets paging, empties both the local list and the adapter and hides the list; keyword and
     * the adapter object itself are kept.
     */
    public void clearResults() {
        page = 0;
        tracks.clear();
        mPullToRefreshListView.setVisibility(View.GONE);
        refreshAdapter();
    }

    /**
     * Empties the adapter and pauses its playback; does nothing before an adapter exists.
     */
    public void refreshAdapter() {
        if (null != adapter) {
            adapter.clearTracks();
            adapter.notifyDataSetChanged();
            adapter.pausePlayback();
        }
    }

    public void finishAdapterLoading(){
        if (null != adapter) {
            adapter.stopPlayer();
        }
    }

    /**
     * Each call builds a new SearchFilter, which copies tracks at that moment, so pages loaded
     * afterwards are not seen by that filter.
     */
    public void filterTracks(String text) {
        SearchFilter filter = new SearchFilter();
        filter.filter(text);
    }

    /**
     * Filters the loaded tracks by song title or artist name.
     */
    class SearchFilter extends Filter {

        /**
         * Copied when the filter is built, so performFiltering, which android.widget.Filter runs
         * on a worker thread, reads a list that loadPage does not modify.
         */
        private final List<Track> source = new ArrayList<Track>(tracks);

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is trimmed and lower-cased; an empty query matches every track with a
            // non-blank title or artist, since any string contains the empty string. Example: "
            // Love " becomes "love" and matches the title "Lovely Day".
            String fileterStr = charSequence.toString().trim().toLowerCase();
            List<Track> results = new ArrayList<Track>();
            FilterResults fr = new FilterResults();

            for (Track track : source) {
                String name = track.getSongTitle();
                if (!StringUtils2.isBlank(name)) {
                    name = name.toLowerCase();
                    if (name.contains(fileterStr)) {
                        results.add(track);
                        // Skipping the artist check stops a track whose title matches from being
                        // added twice when its artist matches too.
                        continue;
                    }
                }

                name = track.getArtistName();
                if (!StringUtils2.isBlank(name)) {
                    name = name.toLowerCase();
                    if (name.contains(fileterStr)) {
                        results.add(track);
                    }
                }
            }
            fr.values = results;
            return fr;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Results are dropped if the context is gone or the hosting Activity is finishing; the
            // cast assumes the view's context is an Activity.
            if (null == getContext() || ((Activity) getContext()).isFinishing()) return;
            if (null == adapter) return;
            List<Track> tracks = (List) filterResults.values;
            // An empty match clears the adapter and sets the list's empty view, so the no-songs
            // layout shows instead of a blank list.
            if (!CollectionUtils.isEmpty(tracks)) {
                adapter.setTracks(tracks);
            } else {
                adapter.clearTracks();
                mPullToRefreshListView.setEmptyView(mEmptyView);
            }
        }
    }

    /**
     * Looks applied by setViewStatus.
     */
    public enum STATUS {
        OVERLAY,
        BG,
        HIDDEN
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 0;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadPage();
    }

    private void loadPage() {
        // Requests page + 1 with 20 items per page; the response is handled on the main thread.
        DiscoverApi.list7DigitalTracks(keyword, page + 1, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(null) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse<PageDTO<Track>>) o);
                    }

                    public void handleResponse(MusResponse<PageDTO<Track>> response) {
                        // Skipped entirely when the Activity is finishing, which leaves the
                        // loading view and refresh state as they are.
                        if (null == getContext() || ((Activity) getContext()).isFinishing()) return;
                        finishLoading();
                        // BOTH stays the mode when the response is unsuccessful, so the user can
                        // pull again in either direction.
                        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;

                        if (response.isSuccess()) {
                            PageDTO<Track> data = response.getResult();

                            // A successful response without data ends paging; on the first page
                            // the empty view is also set.
                            if (data == null) {
                                if (page == 0 && mPullToRefreshListView != null) {
                                    mPullToRefreshListView.setEmptyView(mEmptyView);
                                }
                                mode = PullToRefreshBase.Mode.DISABLED;
                            } else {
                                // page is checked before it is updated, so 0 here means the first
                                // page of a search or pull-down, which replaces older results.
                                if (page == 0) {
                                    tracks.clear();
                                }

                                tracks.addAll(data.getContent());
                                // The next request builds on the number reported here: if the
                                // server reports 1, the next pull up asks for 2.
                                page = data.getNumber();
                                // On the last page only pulling down to restart stays allowed.
                                mode = data.isLastPage() ? PullToRefreshBase.Mode.PULL_FROM_START : mode;

                                if (adapter != null) {
                                    adapter.setTracks(tracks);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        setListViewMode(mode);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        finishLoading();
                    }

                });
    }

    protected void setListViewMode(PullToRefreshBase.Mode mode) {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setMode(mode);
        }
    }

    /**
     * Hides the full-screen loader and ends the pull-to-refresh animation; runs on every handled
     * response and on error.
     */
    protected void finishLoading() {
        hideLoadingView();
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    protected void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
    }

    /**
     * Same effect as finishAdapterLoading: stops the adapter's player when an adapter exists.
     */
    public void stopAdapterLoading() {
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }

    /**
     * Reports the adapter's playing state, or false before an adapter exists.
     */
    public boolean hasAdapterItems() {
        if (adapter != null) {
            return adapter.isPlaying();
        }
        return false;
    }
}
