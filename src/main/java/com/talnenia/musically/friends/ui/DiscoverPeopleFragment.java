/*
 * Shows a vertical list of suggested people for one discovery tab. onActivityCreated sets up the
 * recycler and its adapter. onLoadPrepared creates a presenter and asks it to load, using the base
 * URL and path from DiscoverNavigator's find-friends result. The presenter reports back through
 * onFriendsLoaded, which hands the items to the adapter, so that callback needs onActivityCreated
 * to have run first.
 */
package com.talnenia.musically.friends.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.friends.adapter.DiscoverPeopleRecycleViewAdapter;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;

import java.util.List;

import app.media.DiscoverNavigator;
import app.media.FindFriendsContract;
import app.media.FindFriendsPresenter;

public class DiscoverPeopleFragment extends MusFragment implements FindFriendsContract.FindFriendsCallback {

    @BindView(R.id.profile_musical_recycler)
    RecyclerView recyclerView;

    private FindFriendsPresenter presenter;
    private DiscoverPeopleRecycleViewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_musical;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // WrapContentLinearLayoutManager is given a vertical orientation, so rows stack top to
        // bottom.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscoverPeopleRecycleViewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadPrepared() {
        // A new presenter is created on every onLoadPrepared call, with this fragment as its
        // callback.
        presenter = new FindFriendsPresenter(this);
        BaseNavigateResult result = DiscoverNavigator.getFindFriendsResult();
        // When the navigator result is invalid, no request is made and the list stays empty.
        if (!BaseNavigateResult.isInvalid(result)) {
            presenter.loadFindFriends(result.getBaseUrl(), result.getPath());
        }
    }

    @Override
    public void onFriendsLoaded(List<FindFriendsItem> items) {
        adapter.setFriends(items);
        // Refreshes every row, because setFriends replaces the whole data set.
        adapter.notifyDataSetChanged();
    }
}
