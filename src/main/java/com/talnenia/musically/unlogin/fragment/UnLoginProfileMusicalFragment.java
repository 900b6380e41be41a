/*
 * Shows one user's own videos, read from the arguments, either as a three-column grid or as a
 * two-column staggered list. onLoadPrepared fetches the first page through a
 * ProfileMusicalPresenter, starting from the owned-videos navigation result. Each reply writes its
 * page tag back into that result so that the next load asks for the following page, and a blank
 * tag ends paging. A top spacer appears when preloading starts and is hidden when a page or an
 * error arrives. API errors that carry a message appear in an alert dialog.
 */
package com.talnenia.musically.unlogin.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import butterknife.BindView;

import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import java.util.List;

import app.media.ApiError;
import app.media.AppGlobals;
import app.media.ChannelActionView;
import app.media.CollectionUtils;
import app.media.ThreeColumnSpacingDecoration;
import app.media.ItemSpacingDecoration;
import app.media.LiveDetailView;
import app.media.MusicalFeedAdapter;
import app.media.NavigateManager;
import app.media.PreLoadScrollListener;
import app.media.ProfileMusicalContract;
import app.media.ProfileMusicalPresenter;
import app.media.ScreenUtils;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

public class UnLoginProfileMusicalFragment extends MusFragment implements LiveDetailView, ChannelActionView, ProfileMusicalContract.View {

    MusicalFeedAdapter adapter;

    private ProfileMusicalPresenter presenter;

    private boolean hasMore;

    private boolean loading;

    private long userId;

    @BindView(R.id.profile_musical_recycler)
    RecyclerView mRecyclerView;

    /**
     * Navigation result whose path starts as the owned-videos path and is replaced by each page
     * tag; every load passes it to the presenter.
     */
    private BaseNavigateResult result;

    /**
     * Taken from the musical_type argument; false, the default, gives the staggered list.
     */
    private boolean isGrid;

    /**
     * Set only in staggered mode, so the scroll listener also uses it to tell which mode is
     * active.
     */
    private StaggeredGridLayoutManager layoutManager;

    public static UnLoginProfileMusicalFragment newInstance(boolean isGrid, long userId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("musical_type", isGrid);
        arguments.putLong("user_id", userId);
        UnLoginProfileMusicalFragment fragment = new UnLoginProfileMusicalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("user_id", 0);
            isGrid = bundle.getBoolean("musical_type");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_musical;
    }

    @Override
    public void loadData() {
        super.loadData();

        // AppGlobals.isCurrentUser tells the adapter whether these are the signed-in user's own
        // videos. This fragment serves as both the live detail view and the channel action view.
        adapter = new MusicalFeedAdapter(getContext(), mRecyclerView, this, this, AppGlobals.isCurrentUser(userId), isGrid);

        if (isGrid) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(new ThreeColumnSpacingDecoration(ScreenUtils.dpToPx(1)));
        } else {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new ItemSpacingDecoration(ScreenUtils.dpToPxInContext(getContext(), 0.5f)));
        }

        adapter.setUserId(userId);
        // A footer view serves as the top spacer and starts hidden; onPreload shows it while a
        // page loads.
        adapter.setTopSpacer(UserDtoMapper.createFooterView(getContext()));
        adapter.hideTopSpacer();
        // A zero change duration removes the animation RecyclerView plays when an item changes.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadPrepared() {
        result = NavigateManager.ownedMusicalsNavigate();
        adapter.setSource(result.getPath());
        loadMusicals();
    }

    private void loadMusicals() {
        // A new presenter is built on each call, and loadMore reuses whichever one exists.
        presenter = new ProfileMusicalPresenter(this);
        presenter.load(result, userId);
        loading = true;
    }

    @Override
    public void showMusicals(List<Musical> musicals, String pageTag) {
        loading = false;
        adapter.hideTopSpacer();
        // The page tag replaces both the adapter's source and the result path, so the next
        // loadMore asks for the page after this one.
        adapter.setSource(pageTag);
        if (CollectionUtils.isNotEmpty(musicals)) {
            adapter.loadMusicals(musicals);
        }
        result.setPath(pageTag);
        hasMore = StringUtils2.isNotBlank(pageTag);
        if (!hasMore) {
            // With no next page the adapter's sections are reset.
            adapter.resetSections();
        }

        if (!adapter.hasContent()) {
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        loading = false;
        adapter.hideTopSpacer();
    }

    private void loadMore() {
        if (presenter != null) {
            loading = true;
            presenter.load(result, userId);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setItemsPlaying(false);

                // Item decorations are recomputed after scrolling stops only in staggered mode.
                if (layoutManager != null) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            setItemsPlaying(true);
        }

        @Override
        public void loadMore() {
            UnLoginProfileMusicalFragment.this.loadMore();
        }

        @Override
        public void onPreload() {
            // Before the next page loads the top spacer is shown; showMusicals or onLoadError hide
            // it again.
            super.onPreload();
            adapter.showTopSpacer();
        }

        @Override
        public boolean canLoadMore() {
            return hasMore && !loading;
        }
    };

    public void setItemsPlaying(boolean flag) {
        if (adapter != null) {
            // flag goes straight to the adapter: onScrolled sends true, and going idle sends
            // false.
            adapter.updateAnimations(flag);
        }
    }

    @Override
    public boolean isActive() {
        // Active only while the host activity exists and is not finishing.
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * The live and channel callbacks are left empty on this page.
     */
    @Override
    public void showLive(Live live) {
    }

    @Override
    public void onChannelOpened(Channel channel) {
    }

    @Override
    public void onChannelLiked(Channel channel) {
    }

    @Override
    public void onChannelShared(Channel channel) {
    }

    @Override
    public void showError(ApiError apiError) {
        // Nothing is shown for a null error or an empty message. The dialog has a single button
        // with no click listener.
        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
            MusAlertDialog.Builder builder = new MusAlertDialog.Builder(getContext());
            builder.setTitle(apiError.getTitle()).setMessage(apiError.getMessage())
                    .setPositiveButton(R.string.got_it, null).show();
        }
    }
}
