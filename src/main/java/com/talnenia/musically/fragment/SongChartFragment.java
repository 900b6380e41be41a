/*
 * Shows the top-song leaderboard for the region passed through newInstance. Unlike the search
 * fragments, it inflates its own layout in onCreateView and binds the views there.
 * onActivityCreated then sets up the adapter and the click handler and calls loadChart. loadChart
 * chooses the global or the local leaderboard endpoint by comparing region with the localized
 * cap_global string. It then fills the adapter with the songs returned on the main thread. A tap
 * on a row opens that song's track details, using its source and foreign id.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.TopSongItemAdapter;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.List;

import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.AppNavigator;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;

public class SongChartFragment extends BaseFragment {

    @BindString(R.string.cap_global)
    String GLOBAL;

    @BindView(R.id.list_view)
    ListView mListView;

    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;

    private TopSongItemAdapter adapter;
    /**
     * Read from the fragment arguments in onCreate and sent with the leaderboard request.
     */
    private String region;

    public static SongChartFragment newInstance(String countryCode) {
        Bundle args = new Bundle();
        // The "region" key must match the one read in onCreate.
        args.putString("region", countryCode);
        SongChartFragment fragment = new SongChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance. Without arguments, getArguments() is
        // null and this line throws.
        region = getArguments().getString("region");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_chart, container, false);
        // The binding is stored in the base class's unbinder field, and it fills mListView,
        // mLoadingView and GLOBAL.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TopSongItemAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so the position becomes an adapter index; e.g. with 1
                // header, list position 3 is item 2.
                position -= mListView.getHeaderViewsCount();
                TopSong topSong = adapter.getItem(position);
                AppNavigator.openTrackDetailsBySource(getActivity(), topSong.getSource(), topSong.getForeignId());
            }
        });
        loadChart();
    }

    private void loadChart() {
        mLoadingView.show();
        BaseNavigateResult res;
        // A region that matches GLOBAL uses "track_leader_global", and any other region uses
        // "track_leader_local".
        if (StringUtils2.isEqual(GLOBAL, region)) {
            res = DiscoverNavigator.findNavigateResult("track_leader_global");
        } else {
            res = DiscoverNavigator.findNavigateResult("track_leader_local");
        }
        // The endpoint's base URL and path and the region are passed to loadLeaderboard, and the
        // reply is delivered on the main thread.
        addSubscription(DiscoverApi.loadLeaderboard(res.getBaseUrl(), res.getPath(), region)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        handleTopSongs((List<TopSong>) o);
                    }

                    @SuppressWarnings("unused")
                    public void handleTopSongs(List<TopSong> topSongs) {
                        // The song list replaces the adapter's items. The loading view is
                        // null-checked because unbinding clears it.
                        adapter.setItems(topSongs);
                        if (mLoadingView != null) {
                            mLoadingView.hide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is hidden before the base subscriber handles the error.
                        if (mLoadingView != null) {
                            mLoadingView.hide();
                        }
                        super.onError(e);
                    }
                })
        );
    }

    @Override
    public int getLayoutId() {
        // The layout comes from onCreateView above instead of from this id.
        return 0;
    }
}
