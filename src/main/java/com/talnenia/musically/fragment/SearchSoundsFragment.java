/*
 * Shows paged track search results for a keyword in a pull-to-refresh list. setKeyword clears the
 * rows and starts loadSearchResults, which asks DiscoverApi for page pageNumber + 1 and handles
 * the reply on the main thread. A first page replaces the adapter's tracks, and a later page is
 * appended. The page number the server reports is stored for the next pull-up. Pull-to-refresh
 * sets pageNumber back to 0, and load-more reuses the stored value. onResume calls the base
 * class's loadDataOnce, and taps on a row open that track's details.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.TrackSearchListAdapter;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.MusEmptyView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import app.media.DiscoverApi;
import app.media.UmengEventTracker;
import app.media.AppNavigator;
import app.media.StringUtils3;

import net.torberen.mus.dto.PageDTO;

import rx.android.schedulers.AndroidSchedulers;

public class SearchSoundsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshAndLoadListener {

    @BindView(R.id.listview)
    PullToRefreshListView listview;
    TrackSearchListAdapter adapter;

    @BindView(R.id.loadingview)
    MuseCommonLoadingView loadingview;

    /**
     * Stays null until setKeyword is called, and setKeyword compares the new keyword against it.
     */
    private String keyword = null;

    /**
     * 0 means no page has been loaded yet. Each request asks for pageNumber + 1, so 0 requests
     * page 1. After a reply, this takes the page number the server returned.
     */
    private int pageNumber = 0;
    private int pageSize = 20;
    private boolean autoLoad = false;

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags this fragment with the song-search page constant from SPage.
        setPage(SPage.PAGE_SEARCH_SONG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchlayout;
    }

    @Override
    public void onLoadData() {
        loadSearchResults();
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void onViewBound() {
        // Created only once the views are bound. Until then loadSearchResults returns without
        // doing anything.
        adapter = new TrackSearchListAdapter(getActivity());
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The empty view is attached to the inner ListView, so it appears whenever the adapter has
        // no tracks.
        listview.getRefreshableView().setEmptyView(createEmptyView());
    }

    @Override
    public void initListeners() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the fling state is passed to ClickGuard; every other scroll state is
                // ignored.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ClickGuard.onListFling(view);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        listview.setOnRefreshListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The event is tracked for every tap, even one that falls on the header.
                UmengEventTracker.getInstance()
                        .trackEvent(getActivity(), "tap song result");

                // the list's header takes the first position
                Track track = adapter.getTrack(position - 1);
                // A tap for which the adapter returns no track is ignored after tracking.
                if (track != null) {

                    // "position" is the raw list position including the header, not the adapter
                    // index; e.g. the first track is sent as 1.
                    buildUserEvent("USER_CLICK", "SEARCH_TAP_SONG_RESULT")
                            .putData("track_id", track.getTrackId())
                            .putData("keyword", keyword)
                            .putData("position", position)
                            .send();

                    AppNavigator.openTrackDetails(getContext(), track, null, null, false, true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataOnce();
    }

    /**
     * load the data for search result, according to the current
     * search keyword
     */
    public void loadSearchResults() {
        // A call made before onViewBound does nothing. A keyword set that early is still stored,
        // so the next load uses it.
        if (adapter == null || loadingview == null) {
            return;
        }

        // The spinner appears only for an empty list, so load-more leaves the existing rows on
        // screen.
        if (adapter.getCount() == 0) {
            loadingview.show();
        }

        // The request is asynchronous, and observeOn delivers the reply on the main thread where
        // the views may be touched.
        DiscoverApi.list7DigitalTracks(keyword, pageNumber + 1, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(final MusResponse<PageDTO<Track>> t) {
                        // After the bindings are cleared, listview is null and the reply is
                        // dropped.
                        if (listview == null) {
                            return;
                        }
                        // Undoes the INVISIBLE state that resetList set, and ends any refresh
                        // indicator, before the reply is examined.
                        listview.setVisibility(View.VISIBLE);
                        loadingview.hide();
                        listview.onRefreshComplete();
                        // On failure, handleError gets the response and the rows, page number and
                        // pull mode stay as they were.
                        if (!t.isSuccess()) {
                            handleError(t);
                        } else {
                            PageDTO<Track> res = t.getResult();
                            if (res == null) {
                                // An empty result on the first page installs an empty list so the
                                // empty view shows. On later pages the existing rows stay.
                                if (pageNumber == 0) {
                                    adapter.setTracks(new ArrayList<Track>());
                                }
                            } else {
                                pageNumber = res.getNumber();
                                List<Track> tracks;
                                // A first page resets the adapter's player and replaces the rows
                                // with a copy of the page content.
                                if (res.isFirstPage()) {
                                    adapter.resetPlayer();
                                    tracks = new ArrayList<Track>(res.getContent());
                                    adapter.setTracks(tracks);
                                } else {
                                    adapter.addTracks(res.getContent());
                                }

                            }
                            // Pull-up paging stays on only while there is a keyword and the reply
                            // had a result. Otherwise paging is disabled.
                            if (!StringUtils3.isEmpty(keyword) && res != null) {
                                listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            } else {
                                listview.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first. Then the spinner is hidden
                        // if the view is still bound.
                        super.onError(e);
                        if (loadingview != null) {
                            loadingview.hide();
                        }
                    }
                });
    }

    public void setKeyword(String keyword) {
        // keyword must not be null, because equals is called on it. Passing the current keyword
        // again does nothing.
        if (!keyword.equals(this.keyword)) {
            // The rows are cleared before the new keyword is stored and loaded, so results for the
            // old keyword are not shown under the new one.
            resetList();
            this.keyword = keyword;
            loadSearchResults();
        }
    }

    /**
     * The next request asks for this value + 1.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reset to 0 so the next request asks for page 1, which replaces the rows.
        pageNumber = 0;
        loadSearchResults();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // Asks for the page after the last page number the server reported.
        loadSearchResults();
    }

    public void resetList() {
        if (listview != null && adapter != null) {
            // The list is hidden while empty and shown again when the next reply arrives.
            listview.setVisibility(View.INVISIBLE);
            adapter.clearTracks();
            listview.onRefreshComplete();
        }
    }

    private View createEmptyView() {
        // An anonymous MusEmptyView that returns empty type 2 and the no_sound_found text.
        return new MusEmptyView(getActivity()) {

            @Override
            public int getCurrentEmptyType() {
                return 2;
            }

            @Override
            public String getmEmptyStr() {
                return getResources().getString(R.string.no_sound_found);
            }
        };
    }
}
