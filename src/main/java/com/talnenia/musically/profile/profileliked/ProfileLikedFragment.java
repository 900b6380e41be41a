/*
 * Shows the liked musicals of one user as a 3-column grid that loads page by page. Lazy loading
 * splits setup into two steps: loadData builds the adapter, grid and scroll listener, and
 * onLoadPrepared creates the presenter and requests the first page. Each page arrives in
 * showMusicals, which appends it and uses the returned page tag to decide whether more pages
 * exist. The scroll listener then asks for more while hasMore is true and no request is pending.
 * For the signed-in user's own list, like and unlike events update the grid directly. Video tiles
 * pause while scrolling and resume when the list goes idle, unless they sit below the visible
 * area.
 */
package com.talnenia.musically.profile.profileliked;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.layoutmanager.SmoothScrollGridLayoutManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.List;

import app.media.AppGlobals;
import app.media.ScrollToTopEvent;
import app.media.EventBus;
import app.media.ThreeColumnSpacingDecoration;
import app.media.LikedMusicalAdapter;
import app.media.LikeStatusEvent;
import app.media.MusicalContract;
import app.media.MusicalPresenter;
import app.media.NetworkToastHelper;
import app.media.PreLoadScrollListener;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileLikedFragment extends MusFragment implements MusicalContract.MusicalView {

    /**
     * Read from the "user_id" argument. It stays 0 when the fragment was created without
     * arguments.
     */
    private long userId;

    private MusicalContract.IdCallback presenter;
    private LikedMusicalAdapter adapter;

    @BindView(R.id.profile_liked_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.profile_musical_loading)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.profile_likes_empty_view)
    TextView mEmptyView;

    /**
     * Set true whenever a page is requested, and false again in showMusicals or showError. It
     * keeps the scroll listener from sending overlapping requests.
     */
    private boolean isLoading;
    /**
     * Starts false, so no further page is requested until a page arrives with a non-blank tag.
     */
    private boolean hasMore;

    /**
     * One Rect is reused by every viewport check instead of allocating one per child.
     */
    private Rect visibleRect = new Rect();

    /**
     * The id travels in the arguments bundle and is read back in onCreate.
     */
    public static ProfileLikedFragment newInstance(long userId) {
        Bundle arguments = new Bundle();
        arguments.putLong("user_id", userId);
        ProfileLikedFragment fragment = new ProfileLikedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();

        if(arguments != null) {
            this.userId = arguments.getLong("user_id", 0L);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_liked;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Builds the list before any data exists. showMusicals and the like-event handler use this
     * adapter, so this setup must run before results are delivered.
     */
    @Override
    public void loadData() {
        super.loadData();
        this.adapter = new LikedMusicalAdapter(this.getContext(), this.userId);
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides how many of the 3 columns each position takes.
                return adapter.getSpanSize(position);
            }
        });
        this.mRecyclerView.addItemDecoration(new ThreeColumnSpacingDecoration(ScreenUtils.dpToPx(1)));
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.addOnScrollListener(this.scrollListener);
        this.mRecyclerView.setAdapter(adapter);
        // The spinner stays until the first page or an error hides it.
        showLoadingView();
        this.subscribeScrollToTop();
    }

    @Override
    public void onLoadPrepared() {
        this.presenter = new MusicalPresenter(this);
        // The presenter is given this fragment as its view, and the first page is requested for
        // userId. Until this runs, presenter is null and doLoad does nothing.
        this.presenter.accept(this.userId);
        this.isLoading = true;
        this.subscribeMusicalEvents();
    }

    private void subscribeMusicalEvents() {
        // Like events only affect the list when it is the signed-in user's own likes.
        if(AppGlobals.isCurrentUser(Long.valueOf(this.userId)) ){
            addSubscription(EventBus.getDefault().ofType(LikeStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LikeStatusEvent>() {
                    @Override
                    public void call(LikeStatusEvent likeStatusEvent) {
                        updateFromEvent(likeStatusEvent);
                    }

                    public void updateFromEvent(LikeStatusEvent likeStatusEvent) {
                        if(likeStatusEvent != null && adapter != null) {
                            // A like or unlike changes the adapter's items, so the empty view is
                            // checked again. Removing the last item, for example, brings the empty
                            // text back.
                            adapter.updateLiked(likeStatusEvent.isLiked(), likeStatusEvent.getMusicalId());
                            updateEmptyView();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {}
                })
            );
        }

    }

    /**
     * The id is the page tag for the next request. A blank tag marks the last page.
     */
    @Override
    public void showMusicals(List<Musical> musicalList, String id) {
        if (!this.isActivityFinishing()) {
            // Emptiness is recorded before appending, so the extra fetch below can only follow the
            // first page.
            boolean wasEmptyBeforeLoad = this.adapter.getItemCount() == 0;
            this.adapter.setPageTag(id);
            this.adapter.appendMusicals(musicalList);
            // For example, a first page of 12 items with a non-blank tag leaves hasMore true.
            // Since 12 < 20, doLoad runs at once. The second page finds the adapter non-empty, so
            // no further immediate fetch follows.
            this.hasMore = StringUtils2.isNotBlank(id);
            this.isLoading = false;
            this.hideLoading();
            this.updateEmptyView();
            // a short first page cannot fill the grid, so fetch the next one right away
            if (wasEmptyBeforeLoad && this.hasMore && this.adapter.getItemCount() < 20) {
                this.doLoad();
            }
        }
    }

    /**
     * Hides the spinner and shows the empty text. updateEmptyView calls this when the adapter
     * holds no items.
     */
    @Override
    public void showLoading() {
        if (!this.isActivityFinishing()) {
            this.hideLoading();
            if(this.mEmptyView != null) {
                this.mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        // Cleared before the finishing check, so paging can be tried again even if nothing is
        // shown.
        this.isLoading = false;
        if (!this.isActivityFinishing()) {
            this.hideLoading();
            NetworkToastHelper.showToast(this.getContext(),
                this.getString(R.string.network_issue_tip));
        }
    }

    public void showLoadingView() {
        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if(this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until loadData has created the adapter.
     */
    private void updateEmptyView() {
        if (this.adapter != null) {
            if (this.adapter.getItemCount() == 0) {
                this.showLoading();
            } else {
                this.hideEmptyView();
            }
        }

    }

    private void hideEmptyView() {
        if (this.mEmptyView != null) {
            this.mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Only MusicalFrameItemView children are touched. While scrolling every one pauses. When idle,
     * tiles below the visible area pause and the rest resume.
     */
    public void updateItemPlayback(boolean isScrolling) {
        if (this.mRecyclerView != null) {
            int childCount = this.mRecyclerView.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View v = this.mRecyclerView.getChildAt(i);
                if (v instanceof MusicalFrameItemView) {
                    if (isScrolling) {
                        ((MusicalFrameItemView) v).pause();
                    } else if (this.isItemBelowViewport(v)) {
                        ((MusicalFrameItemView) v).pause();
                    } else {
                        ((MusicalFrameItemView) v).resume();
                    }
                }
            }
        }

    }

    /**
     * The visible rect is in the list's own coordinates, as is each child's top. With a visible
     * bottom of 800, a tile whose top is 820 counts as below, while one at 790 does not, even if
     * mostly hidden.
     */
    private boolean isItemBelowViewport(View v) {
        this.mRecyclerView.getLocalVisibleRect(this.visibleRect);
        return v.getTop() > this.visibleRect.bottom;
    }

    /**
     * Without a presenter, before onLoadPrepared, the call is ignored and isLoading stays false.
     */
    private void doLoad() {
        if (this.presenter != null) {
            this.presenter.accept(this.userId);
            this.isLoading = true;
        }
    }

    private void subscribeScrollToTop() {
        this.addSubscription(EventBus.getDefault().ofType(ScrollToTopEvent.class)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object value) {
                this.scrollToTopIfNeeded((ScrollToTopEvent) value);
            }

            public void scrollToTopIfNeeded(ScrollToTopEvent countHolder) {
                if (countHolder != null && mRecyclerView != null) {

                    // Only events carrying the value 3 scroll this list, and only while the
                    // fragment is visible to the user.
                    if (countHolder.getValue() == 3 && isVisibleToUser()) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }

            }
        }));
    }

    /**
     * PreLoadScrollListener calls loadMore when canLoadMore allows it. Playback is also updated on
     * each scroll change.
     */
    private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Once scrolling stops, tiles still on screen resume.
                ProfileLikedFragment.this.updateItemPlayback(false);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Called on every scroll step, so tiles stay paused for as long as the list moves.
            ProfileLikedFragment.this.updateItemPlayback(true);
        }

        @Override
        public void loadMore() {
            ProfileLikedFragment.this.doLoad();
        }

        @Override
        public boolean canLoadMore() {
            // Blocks paging after the last page and while a request is still pending.
            return ProfileLikedFragment.this.hasMore && !ProfileLikedFragment.this.isLoading;
        }
    };
}
