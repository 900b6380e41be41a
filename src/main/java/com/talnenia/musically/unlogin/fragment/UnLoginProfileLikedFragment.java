/*
 * Shows the liked videos of one user, passed in as an argument, in a three-column grid that loads
 * more pages as the user scrolls. onLoadPrepared asks a MusicalPresenter for the first page. Each
 * result is appended together with its page tag, and a blank tag ends paging. Scrolling pauses the
 * video items in view, and going idle resumes the ones lying inside the list.
 */
package com.talnenia.musically.unlogin.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.List;

import app.media.ThreeColumnSpacingDecoration;
import app.media.LikedMusicalAdapter;
import app.media.PreLoadScrollListener;
import app.media.MusicalContract;
import app.media.MusicalPresenter;
import app.media.NavigateManager;
import app.media.ScreenUtils;
import app.media.StringUtils2;

public class UnLoginProfileLikedFragment extends MusFragment implements MusicalContract.MusicalView {

    private LikedMusicalAdapter adapter;

    private MusicalContract.IdCallback presenter;

    /**
     * Read from the user_id argument; it stays 0 when no arguments were set.
     */
    private long userId;

    @BindView(R.id.profile_liked_recycler)
    RecyclerView mRecyclerView;

    /**
     * True while the last page tag was non-blank; together with loading it decides whether another
     * page may be requested.
     */
    private boolean hasMore;

    /**
     * Set when a request goes out and cleared by showMusicals or showError, so only one page is
     * requested at a time.
     */
    private boolean loading;

    /**
     * Stores the user id under the user_id key that onCreate reads back.
     */
    public static UnLoginProfileLikedFragment newInstance(long userId) {
        Bundle arguments = new Bundle();
        arguments.putLong("user_id", userId);
        UnLoginProfileLikedFragment fragment = new UnLoginProfileLikedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("user_id", 0);
        }
    }

    @Override
    public boolean isLazyLoad() {
        // Returns true to opt this page into MusFragment's lazy loading.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_liked;
    }

    @Override
    public void loadData() {
        super.loadData();

        adapter = new LikedMusicalAdapter(getContext(), userId);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Span sizes come from the adapter, so an item can cover more than one of the three
        // columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        mRecyclerView.addItemDecoration(new ThreeColumnSpacingDecoration(ScreenUtils.dpToPx(1)));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadPrepared() {
        presenter = new MusicalPresenter(this, NavigateManager.likedMusicalsNavigate());
        // loadMore repeats this same call with the same user id, so which page comes next is
        // decided inside the presenter.
        presenter.accept(userId);
        loading = true;
    }

    @Override
    public void showMusicals(List<Musical> musicals, String pageTag) {
        adapter.setPageTag(pageTag);
        adapter.appendMusicals(musicals);

        // A blank page tag marks the last page and stops further loads.
        hasMore = StringUtils2.isNotBlank(pageTag);
        loading = false;
    }

    @Override
    public void showLoading() {

    }

    /**
     * A failed page clears the loading flag, so a later scroll asks again.
     */
    @Override
    public void showError() {
        loading = false;
    }

    private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setItemsPlaying(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            setItemsPlaying(true);
        }

        @Override
        public void loadMore() {
            UnLoginProfileLikedFragment.this.loadMore();
        }

        @Override
        public boolean canLoadMore() {
            // A request is made only when a next page exists and none is in flight.
            return hasMore && !loading;
        }
    };

    /**
     * The parameter means stop. true pauses every liked-video item, and false resumes those inside
     * the list's bounds and pauses the rest. Rows whose holder is not a MusicalViewHolder are
     * skipped.
     */
    public void setItemsPlaying(boolean stop) {
        if (mRecyclerView != null) {
            int count = mRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mRecyclerView.getChildAt(i);
                if (mRecyclerView.getChildViewHolder(child) instanceof LikedMusicalAdapter.MusicalViewHolder) {
                    if (stop) {
                        ((MusicalFrameItemView) child).pause();
                    } else {
                        if (isItemOutOfBounds(child)) {
                            ((MusicalFrameItemView) child).pause();
                        } else {
                            ((MusicalFrameItemView) child).resume();
                        }
                    }
                }
            }
        }
    }

    private boolean isItemOutOfBounds(View child) {
        // An item is out of bounds when its top is above zero or its bottom is past the list's
        // getBottom value.
        return child.getTop() < 0 || child.getBottom() > mRecyclerView.getBottom();
    }

    private void loadMore() {
        // Nothing happens until onLoadPrepared has created the presenter.
        if (presenter != null) {
            presenter.accept(userId);
            loading = true;
        }
    }
}
