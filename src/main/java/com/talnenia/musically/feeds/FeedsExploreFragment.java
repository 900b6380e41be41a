/*
 * Shows the explore feed as a two-column grid of musicals, filled first from cached feed ids and
 * otherwise from the network. Pull-to-refresh and the new-feeds sign restart paging from the
 * discovery path. Reaching the end of the list fetches the next page, using the cursor returned by
 * the last response. Ids build up in feedIds, which Musical.loadValidByIds turns into musicals for
 * the adapter. The scroll listener and the request callbacks share the loading and hasMore flags,
 * which keep paged requests from overlapping and stop paging after the last page.
 */
package com.talnenia.musically.feeds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ScrollUtils;
import com.talnenia.musically.adapter.MusicalAdapter;
import com.talnenia.musically.adapter.PicFrameDecoration;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.muscenter.follow.MusicalApi;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.DiscoverNavigator;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.Collection;

import rx.android.schedulers.AndroidSchedulers;

public class FeedsExploreFragment extends BaseFragment implements FeedsPageContainerFragment.FeedsPageCallback {
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_text)
    IconTextView mHasNewFeedsSign;
    private IconTextView headerView = null;

    /**
     * Cursor for the next page: set to the discovery path on refresh, then replaced by each page's
     * next URL.
     */
    private String nextCursor;
    private MusicalAdapter adapter;
    /**
     * Set before each request and cleared only when a page arrives while the fragment is attached,
     * or when the request fails.
     */
    private boolean loading = false;
    /**
     * Ordered ids behind the grid: a refresh replaces the list and a next-page load appends to it,
     * so an id the server repeats is kept twice.
     */
    private ArrayList<Long> feedIds = new ArrayList<>();
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews uses the bound view fields, so it runs only after the base class has created
        // the root view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        // Needs the adapter created in initViews, so these two calls must stay in this order.
        loadCachedFeeds();
        return rootView;
    }

    private void initViews() {
        // The span lookup asks the adapter how many of the two spans each position takes: 2 makes
        // an item fill the row, 1 gives it one column.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is assigned a few lines below; this works because the lookup is only
                // queried during layout, after setAdapter.
                return adapter.sectionSize(position);
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new PicFrameDecoration(getContext()));
        adapter = new MusicalAdapter(getContext(), mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        headerView = new IconTextView(getActivity());
        adapter.setFooterView(headerView);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeeds(true);
            }
        });
        mHasNewFeedsSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until some feed ids exist; otherwise hides the sign and shows the
                // spinner itself, since a tap does not start the swipe animation.
                if (feedIds.size() > 0 && mHasNewFeedsSign != null) {
                    mHasNewFeedsSign.setVisibility(View.INVISIBLE);
                    mSwipeLayout.setRefreshing(true);
                    loadFeeds(true);
                }
            }
        });
    }

    private void loadCachedFeeds() {
        // Cached ids are shown without any request; only an empty cache triggers a network
        // refresh.
        Collection<Long> cachedFeedIds = ServiceLocator.getFeedService().findCachedExploreFeedsIds();
        if (cachedFeedIds.isEmpty()) {
            loadFeeds(true);
        } else {
            feedIds.addAll(cachedFeedIds);
            adapter.setMusicals(Musical.loadValidByIds(feedIds));
            adapter.notifyDataChanged();
        }
    }

    public void loadFeeds(final boolean isRefresh) {
        // A refresh needs the discovery path as its starting cursor; if that is blank, the spinner
        // is stopped and nothing is requested, while next-page loads skip this check.
        if (isRefresh && StringHelper.isBlank(DiscoverNavigator.getExploreDiscoveryResult().getPath())) {
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
            return;
        }
        if (isRefresh) {
            nextCursor = DiscoverNavigator.getExploreDiscoveryResult().getPath();
        }
        loading = true;
        // Results are delivered on the main thread because the handler touches views and the
        // adapter.
        MusicalApi.getExploreFeeds(nextCursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<MusicalPageData>() {
            @Override
            public void onNext(MusicalPageData page) {
                handlePage(page);
            }

            public void handlePage(MusicalPageData page) {
                // When the fragment is detached, everything is skipped: loading stays true and the
                // cursor does not advance.
                if (getActivity() != null) {
                    loading = false;
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                        mHasNewFeedsSign.setVisibility(View.INVISIBLE);
                    }
                    if (null != adapter && null != mHasNewFeedsSign) {
                        if (isRefresh) {
                            feedIds.clear();
                            feedIds.addAll(page.getDataList());
                        } else {
                            feedIds.addAll(page.getDataList());
                        }
                        // A refresh hands the redraw to onPageSelectedAnimated(false), while a
                        // next-page load rebuilds the adapter from all the ids gathered so far;
                        // for example, 20 cached ids plus a page of 10 gives up to 30 musicals.
                        if (isRefresh) {
                            onPageSelectedAnimated(false);
                        } else {
                            adapter.setMusicals(Musical.loadValidByIds(feedIds));
                            adapter.notifyDataChanged();
                        }
                    }
                    // A blank next URL sets hasMore to false, which ends paging.
                    nextCursor = page.getNextUrl();
                    hasMore = !StringHelper.isBlank(nextCursor);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the flag and spinner are reset, and nextCursor is untouched, so the next
                // scroll to the end asks for the same page again.
                loading = false;
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feeds_webp;
    }

    @Override
    public void onPageSelectedAnimated(boolean isRefresh) {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onRefresh(int cursor) {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageSelected(boolean isScrollTop) {

    }

    @Override
    public void onPageDeselected() {

    }

    @Override
    public boolean hasRefreshDot() {
        return false;
    }

    @Override
    public void onPageReady() {
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // This is checked on every scroll-state change. hasMore turns false once a page arrives
            // without a next cursor, and the loading flag prevents overlapping requests.
            if (ScrollUtils.isAtEnd(recyclerView) && hasMore && !loading) {
                adapter.showFooterTip();
                loadFeeds(false);
            }

            // stopAnimation gets true on every scroll step and false once the list settles to
            // idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.stopAnimation(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapter.stopAnimation(true);
        }
    };
}
