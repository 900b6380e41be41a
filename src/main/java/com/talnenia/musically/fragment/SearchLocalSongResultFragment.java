/*
 * Filters a track list handed in through the fragment arguments against the search key, keeping
 * tracks whose title or artist contains the key regardless of case. The filter runs once, from
 * onActivityCreated, through an Android Filter: matching happens in performFiltering and the
 * result is pushed into the adapter in publishResults. Pull-to-refresh is turned off because the
 * list is local and has nothing to reload.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import butterknife.ButterKnife;

import com.talnenia.musically.R;
import app.media.CollectionUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalSongResultFragment extends SearchSongResultFragment {

    public static SearchLocalSongResultFragment newInstance(String caption, String searchKey, ArrayList<Track> tracks){
        SearchLocalSongResultFragment fragment = new SearchLocalSongResultFragment();
        Bundle args = new Bundle();
        args.putString("caption", caption);
        args.putString("search-key", searchKey);
        // The tracks travel as a Serializable argument, so the fragment gets them back through
        // setArguments when Android recreates it.
        args.putSerializable("list", tracks);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent returns a detached view, so the root's own layout params
        // from the XML are ignored.
        View rootView = inflater.inflate(R.layout.fragment_search_song_result, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list comes from memory, so neither pull direction has anything to fetch.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * A new Filter is built on each call; Filter.filter runs the matching off the UI thread and
     * then calls publishResults on the UI thread.
     */
    public void filterLocalSongs(String key){
        LocalSongFilter localSongFilter = new LocalSongFilter();
        localSongFilter.filter(key);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterLocalSongs(searchKey);
    }

    class LocalSongFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // An empty key matches every track with a non-blank title or artist, because
            // contains("") is true; for example "  Beat " becomes "beat" and matches the title
            // "Beat It".
            String key = charSequence.toString().trim().toLowerCase();
            List<Track> filterList = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // Matches keep the order of the source list.
            for (Track track : tracks) {
                String songName = track.getSongTitle();

                if (!TextUtil.isBlankString(songName) && songName.toLowerCase().contains(key)) {
                    filterList.add(track);
                    // Skipping the artist check means a track matching both fields is added only
                    // once.
                    continue;
                }

                String artistName = track.getArtistName();
                if (!TextUtil.isBlankString(artistName) && artistName.toLowerCase().contains(key)) {
                    filterList.add(track);
                }
            }

            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<Track> list = (List<Track>) filterResults.values;
            // An empty result clears the adapter's previous tracks and shows the empty view.
            if (!CollectionUtils.isEmpty(list)) {
                adapter.setTracks(list);
            } else {
                adapter.setTracks(new ArrayList<Track>());
                mPullToRefreshListView.setEmptyView(mEmptyView);
            }
        }
    }
}
