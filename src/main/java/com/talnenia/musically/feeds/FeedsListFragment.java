package com.talnenia.musically.feeds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.feeds.adapter.ListAdapter;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

import app.media.ExploreFeedAdapter;
import app.media.FeedsListPresenter;
import app.media.MusicalFeedContract;

import rx.Subscription;

/**
 * The waterfall variant of a home feed page: a two-column staggered grid of the musicals of one
 * feed type, paged by {@link FeedsListPresenter}. Pulling down reloads the feed, reaching the end
 * loads the next page. With a header, a search bar sits above the grid.
 */
public class FeedsListFragment extends MusFragment implements MusicalFeedContract.MusicalFeedView {

    private static final String KEY_DATA_SOURCE = "data_source";
    private static final String KEY_WITH_HEADER = "with_header";

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private View mSearchHeader;

    private ListAdapter adapter;
    private MusicalFeedContract.MusicalFeedPresenter presenter;
    private int dataSource;
    private boolean withHeader;
    private boolean loading;
    private boolean refreshing;

    public static FeedsListFragment newInstance(int dataSource) {
        return newInstance(dataSource, false);
    }

    public static FeedsListFragment newInstance(int dataSource, boolean withHeader) {
        FeedsListFragment fragment = new FeedsListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DATA_SOURCE, dataSource);
        args.putBoolean(KEY_WITH_HEADER, withHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feeds_list;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        Bundle args = getArguments();
        if (args != null) {
            dataSource = args.getInt(KEY_DATA_SOURCE);
            withHeader = args.getBoolean(KEY_WITH_HEADER);
        }
        mSwipeLayout = findView(R.id.swipe);
        mRecyclerView = findView(R.id.recycler_view);
        mSearchHeader = findView(R.id.feeds_list_search_header);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ListAdapter(getContext());
        adapter.setItemClickListener(new ExploreFeedAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (presenter != null) {
                    presenter.onItemClick(view, position);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(true);
            }
        });
        if (withHeader) {
            mSearchHeader.setVisibility(View.VISIBLE);
            mSearchHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter's refresh entry opens the search screen.
                    if (presenter != null) {
                        presenter.onRefresh();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadPrepared() {
        new FeedsListPresenter(getActivity(), this, dataSource);
        mSwipeLayout.setRefreshing(true);
        loadPage(true);
    }

    @Override
    public void onLoadMore() {
        if (!loading && !isEmpty()) {
            adapter.showFootLoading();
            loadPage(false);
        }
    }

    private void loadPage(boolean refresh) {
        if (presenter == null) {
            return;
        }
        loading = true;
        refreshing = refresh;
        Subscription subscription = presenter.loadPage(refresh);
        if (subscription != null) {
            addSubscription(subscription);
        }
    }

    @Override
    public void setPresenter(MusicalFeedContract.MusicalFeedPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View decorateView(View itemView) {
        return itemView;
    }

    @Override
    public void showMusicals(List<Musical> musicals) {
        if (adapter == null) {
            return;
        }
        if (refreshing) {
            adapter.clearMusicals();
            adapter.notifyDataSetChanged();
        }
        adapter.addMusicals(musicals);
        if (musicals.isEmpty()) {
            adapter.showFootEnd();
        }
        hideLoading();
    }

    /**
     * The presenter calls this when a reload fails: the list stays as it was and the footer stays
     * ready for another try.
     */
    @Override
    public void showLoading() {
        loading = false;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.showFootLoading();
        }
    }

    @Override
    public void hideLoading() {
        loading = false;
        refreshing = false;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.getMusicals().isEmpty();
    }
}
