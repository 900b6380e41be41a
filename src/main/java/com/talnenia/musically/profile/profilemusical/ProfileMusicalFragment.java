/*
 * Shows a user's musicals as a three-column grid or a two-column staggered list, chosen by a
 * launch argument, and loads them lazily. loadData builds the adapter, layout manager and scroll
 * listener. onLoadPrepared then fetches the navigate result and starts a ProfileLoader, whose
 * callbacks clear isLoading and feed the adapter. The paging cursor is navigateResult's path:
 * showMusicals advances it, and the scroll listener's loadMore requests the next page while
 * hasMore is true and isLoading is false. On the current user's own profile, event-bus
 * subscriptions apply deletions, uploads and draft changes, and post FirstMusicalTipEvent when the
 * list is empty.
 */
package com.talnenia.musically.profile.profilemusical;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.MusFragment;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.dialog.MusAlertDialog;
import com.talnenia.musically.musuikit.layoutmanager.SmoothScrollGridLayoutManager;
import com.talnenia.musically.musuikit.layoutmanager.SmoothStaggeredGridLayoutManager;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.List;

import app.media.AppGlobals;
import app.media.ApiError;
import app.media.BusMessages;
import app.media.ChannelActionView;
import app.media.CollectionUtils;
import app.media.ScrollToTopEvent;
import app.media.DiscoverNavigator;
import app.media.FirstMusicalTipEvent;
import app.media.EventBus;
import app.media.ThreeColumnSpacingDecoration;
import app.media.ItemSpacingDecoration;
import app.media.LiveDetailView;
import app.media.LocalVideoManager;
import app.media.LongHolder;
import app.media.MusicalAddedEvent;
import app.media.MusicalFeedAdapter;
import app.media.Navigator;
import app.media.NetworkToastHelper;
import app.media.PreLoadScrollListener;
import app.media.ProfileContract;
import app.media.ProfileData;
import app.media.ProfileLoader;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProfileMusicalFragment extends MusFragment implements LiveDetailView, ChannelActionView, ProfileContract.ProfileView {
    @BindView(R.id.profile_musical_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.profile_musical_loading)
    MuseCommonLoadingView mLoadingView;
    @BindView(R.id.profile_muiscal_empty_view)
    TextView mEmptyView;


    /**
     * True when the last page arrived with a non-blank next URL; together with isLoading it
     * decides whether scrolling may request another page.
     */
    private boolean hasMore;
    /**
     * Set before each request and cleared by showMusicals, showProfile, hideLoading and
     * showLoadError, so at most one page request runs from the scroll listener.
     */
    private boolean isLoading;
    /**
     * Read from the "musical_type" argument: true selects the three-column grid and loadProfile,
     * false selects the staggered list and loadMusicalData.
     */
    private boolean isGridLayout;
    private long userId;
    /**
     * Created in loadMusicals, so it is null until onLoadPrepared runs; reloadData and the monitor
     * event do nothing before then.
     */
    private ProfileLoader presenter;
    private MusicalFeedAdapter adapter;
    /**
     * Created in onLoadPrepared; its getCurrentMusical supplies the local draft item shown on the
     * user's own profile.
     */
    private LocalVideoManager draftCache;
    /**
     * Non-null only in staggered mode, which is how the scroll listener knows to re-run item
     * decorations.
     */
    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * Its path is the cursor for the next page request and is overwritten with each page's next
     * URL.
     */
    private BaseNavigateResult navigateResult;
    private RecyclerView.OnScrollListener scrollListener = new PreLoadScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, adapter animations are turned off. In staggered mode the gap
            // strategy can move items between columns, so decorations are recomputed to match
            // their new positions.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setScrollLoadEnabled(false);
                if (staggeredLayoutManager != null) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any scroll movement turns adapter animations back on.
            setScrollLoadEnabled(true);
        }

        @Override
        public void loadMore() {
            reloadData();
        }

        @Override
        public void onPreload() {
            super.onPreload();
            // Shows the spacer row while the next page loads; every result callback hides it
            // again.
            adapter.showTopSpacer();
        }

        @Override
        public boolean canLoadMore() {
            return hasMore && !isLoading;
        }
    };

    /**
     * Arguments are stored in the bundle so onCreate can read them back after the fragment is
     * recreated.
     */
    public static ProfileMusicalFragment newInstance(boolean gridLayout, long userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("musical_type", gridLayout);
        bundle.putLong("user_id", userId);
        ProfileMusicalFragment profileMusicalFragment = new ProfileMusicalFragment();
        profileMusicalFragment.setArguments(bundle);
        return profileMusicalFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no argument the id defaults to 0, which is also what the isCurrentUser checks
            // then see.
            userId = bundle.getLong("user_id", 0);
            isGridLayout = bundle.getBoolean("musical_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setUserScrolling(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.setUserScrolling(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_musical;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The current-user flag is fixed here, at adapter creation.
        adapter = new MusicalFeedAdapter(getContext(), mRecyclerView, this, this, AppGlobals.isCurrentUser(userId), isGridLayout);
        if (isGridLayout) {
            SmoothScrollGridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(getContext(), 3);
            // The adapter decides how many of the 3 columns each position fills.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position);
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.addItemDecoration(new ThreeColumnSpacingDecoration(ScreenUtils.dpToPx(1)));
        } else {
            staggeredLayoutManager = new SmoothStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Lets the staggered manager move items between columns to close gaps, which is why
            // the idle-scroll handler invalidates decorations.
            staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            mRecyclerView.setLayoutManager(staggeredLayoutManager);
            mRecyclerView.addItemDecoration(new ItemSpacingDecoration(ScreenUtils.dpToPxInContext(getContext(), 0.5f)));
        }
        adapter.setUserId(userId);
        // The spacer is installed once and kept hidden until onPreload shows it.
        adapter.setTopSpacer(UserDtoMapper.createFooterView(getContext()));
        adapter.hideTopSpacer();
        // Without an item animator, inserts, removals and updates from the event subscriptions
        // redraw in place.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRecyclerView.setAdapter(adapter);
        // The loading view stays visible until a loader callback calls hideLoadingView.
        showLoading();
        subscribeScrollToTop();
    }

    @Override
    public void onLoadPrepared() {
        // The navigate result and the adapter source must be set before loadMusicals, because both
        // loader calls take navigateResult.
        navigateResult = DiscoverNavigator.getOwnedMusicalsResult();
        adapter.setSource(navigateResult.getPath());
        draftCache = new LocalVideoManager();
        loadMusicals();
        // Runs after loadMusicals so the subscriptions it adds can rely on the adapter, presenter
        // and draftCache all existing.
        checkEmptyState();
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onVisible() {
        if (isLoaded() && adapter != null) {
            adapter.setUserScrolling(true);
        }
    }

    @Override
    public void onInvisible() {
        if (isLoaded() && adapter != null) {
            adapter.setUserScrolling(false);
        }
    }

    private void loadMusicals() {
        presenter = new ProfileLoader(this);
        if (isGridLayout) {
            // no usable navigate result yet: load once the monitor event arrives
            if (BaseNavigateResult.isInvalid(navigateResult)) {
                // In this branch isLoading stays false, and the first load comes from the monitor
                // event handler.
                registerMonitorEvent();
                return;
            }
            presenter.loadProfile(navigateResult, userId);
        } else {
            presenter.loadMusicalData(navigateResult, userId);
        }
        // Marks the first request as in flight so the scroll listener cannot start a second one
        // before the first result arrives.
        isLoading = true;
    }


    private void registerMonitorEvent() {
        addSubscription(EventBus.getInstance().toObservable(NavigateLoadedEvent.class).subscribe(new SimpleSubscriber<NavigateLoadedEvent>() {
            @Override
            public void onNext(NavigateLoadedEvent jsHolder) {
                // Only the event keyed "monitor_key_profile_musical" triggers the load. The
                // presenter check ignores events that arrive before loadMusicals has run.
                if (presenter != null && "monitor_key_profile_musical".equals(jsHolder.value)) {
                    navigateResult = DiscoverNavigator.getOwnedMusicalsResult();
                    adapter.setSource(navigateResult.getPath());
                    presenter.loadProfile(navigateResult, userId);
                }
            }
        }));
    }


    /**
     * Only subscribes to deletion, upload and draft events, and only on the current user's own
     * profile; other profiles get no live updates.
     */
    private void checkEmptyState() {
        if (AppGlobals.isCurrentUser(userId)) {
            subscribeMusicalUpdate();
            doLoad();
            subscribeRefreshEvent();
        }
    }

    private void doLoad() {
        addSubscription(EventBus.getInstance().toObservable(BusMessages.ActionResultEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<BusMessages.ActionResultEvent>() {
                @Override
                public void call(BusMessages.ActionResultEvent event) {
                    // Only action code 0 carrying a non-null Long is handled: that musical is
                    // removed and the empty state re-checked. Errors from the stream are ignored.
                    if (event != null && event.getAction() == 0) {
                        Long id = (Long) event.getData();
                        if (id != null && adapter != null) {
                            adapter.removeMusical(id);
                            checkEmptyStateNotify();
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));
    }

    private void subscribeMusicalUpdate() {
        addSubscription(EventBus.getInstance().toObservable(MusicalAddedEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<MusicalAddedEvent>() {
                @Override
                public void onNext(MusicalAddedEvent musicalAddedEvent) {
                    Musical musical = musicalAddedEvent.getMusical();
                    if (draftCache != null && musical != null) {
                        // A local-only musical refreshes the draft item from draftCache, and only
                        // in grid mode. Any other musical is passed to updateMusical.
                        if (musical.isLocalOnly()) {
                            if (isGridLayout) {
                                adapter.setPrivateItem(draftCache.getCurrentMusical());
                            }
                        } else {
                            adapter.updateMusical(musical);
                        }
                        // Hides the empty text and tells listeners the list is no longer empty.
                        onContentShown();
                    }
                }
            }));
    }

    private void subscribeRefreshEvent() {
        addSubscription(EventBus.getInstance().toObservable(LongHolder.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<LongHolder>() {
                // The held value is not read; any non-null event re-reads the draft from
                // draftCache and re-checks emptiness.
                @Override
                public void call(LongHolder longHolder) {
                    if (longHolder != null) {
                        adapter.setPrivateItem(draftCache.getCurrentMusical());
                        checkEmptyStateNotify();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));
    }

    /**
     * Example: a page with nextUrl "" leaves hasMore false and resets the adapter's sections, so
     * canLoadMore stays false. A non-blank nextUrl is stored in navigateResult, and the next
     * loadMore requests it.
     */
    @Override
    public void showMusicals(List<Musical> musicals, String nextUrl) {
        if (!isActivityFinishing()) {
            this.isLoading = false;
            // Each result or failure callback clears isLoading, hides the spacer and hides the
            // loading view, so scrolling can request again.
            adapter.hideTopSpacer();
            hideLoadingView();
            adapter.setSource(nextUrl);
            // An empty or null page adds nothing, but the cursor and hasMore are still updated
            // below.
            if (CollectionUtils.isNotEmpty(musicals)) {
                adapter.loadMusicals(musicals);
            }
            navigateResult.setPath(nextUrl);
            this.hasMore = StringUtils2.isNotBlank(nextUrl);
            if (!hasMore) {
                adapter.resetSections();
            }
            checkEmptyStateNotify();
        }
    }

    /**
     * Shows the empty-list text; checkEmptyStateNotify calls it for profiles that are not the
     * current user's.
     */
    @Override
    public void showComplete() {
        if (!isActivityFinishing()) {
            hideLoadingView();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters for display: the draft item is placed first, then the live or channel header,
     * then the first page of musicals through showMusicals.
     */
    @Override
    public void showProfile(ProfileData profileData) {
        if (!isActivityFinishing()) {
            this.isLoading = false;
            adapter.hideTopSpacer();
            hideLoadingView();
            refreshUserMusicals();
            bindLatestLive(profileData);
            bindMusicalPage(profileData);
        }
    }

    /**
     * Same cleanup and network toast as showLoadError.
     */
    @Override
    public void hideLoading() {
        if (!isActivityFinishing()) {
            isLoading = false;
            adapter.hideTopSpacer();
            hideLoadingView();
            NetworkToastHelper.showToast(getContext(), getString(R.string.network_issue_tip));
        }
    }

    @Override
    public void showLoadError(Throwable error) {
        if (!isActivityFinishing()) {
            isLoading = false;
            adapter.hideTopSpacer();
            hideLoadingView();
            NetworkToastHelper.showToast(getContext(), getString(R.string.network_issue_tip));
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLive(Live live) {
        Navigator.openAudienceRoom(getContext(), live, false);
    }

    @Override
    public void onChannelOpened(Channel channel) {
        Navigator.openChannel(getContext(), channel, null);
    }

    @Override
    public void onChannelLiked(Channel channel) {
        Navigator.openMyChannel(getContext(), channel, null);
    }

    @Override
    public void onChannelShared(Channel channel) {

    }

    /**
     * Errors without a message are dropped silently; otherwise a dialog shows the title and
     * message with one dismiss button.
     */
    @Override
    public void showError(ApiError error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            new MusAlertDialog.Builder(getContext())
                .setTitle(error.getTitle())
                .setMessage(error.getMessage())
                .setPositiveButton(R.string.got_it, null)
                .show();
        }
    }


    /**
     * The loader can call this to skip results once the host activity is gone or finishing.
     */
    @Override
    public boolean isActive() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    private void bindLatestLive(ProfileData profileData) {
        if (!isActivityFinishing() && adapter != null && profileData != null) {
            LatestLiveOrChannelDTO liveOrChannel = profileData.getLatestLiveOrChannel();
            adapter.setUserId(userId);
            adapter.setLiveOrChannel(liveOrChannel);
        }
    }

    private void bindMusicalPage(ProfileData profileData) {
        if (!isActivityFinishing() && adapter != null && profileData != null) {
            MusicalPage musicalPage = profileData.getMusicalPage();
            if (musicalPage != null) {
                showMusicals(musicalPage.getMusicalList(), musicalPage.getNextUrl());
            }
        }
    }

    private void refreshUserMusicals() {
        if (!isActivityFinishing() && adapter != null && AppGlobals.isCurrentUser(userId)) {
            // Reads draftCache without a null check, so this relies on onLoadPrepared having run,
            // which precedes every loader callback.
            adapter.setPrivateItem(draftCache.getCurrentMusical());
        }
    }

    /**
     * When the adapter has no content, the current user gets a FirstMusicalTipEvent(true) for
     * other listeners; anyone else sees the empty text.
     */
    private void checkEmptyStateNotify() {
        if (adapter != null && !adapter.hasContent()) {
            if (AppGlobals.isCurrentUser(userId)) {
                FirstMusicalTipEvent emptyStateEvent = new FirstMusicalTipEvent(true);
                EventBus.getInstance().post(emptyStateEvent);
            } else {
                showComplete();
            }
        }
    }

    private void onContentShown() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (AppGlobals.isCurrentUser(userId)) {
            FirstMusicalTipEvent emptyStateEvent = new FirstMusicalTipEvent(false);
            EventBus.getInstance().post(emptyStateEvent);
        }
    }

    /**
     * Every page after the first uses loadMusicalData, in both layouts, with the cursor stored in
     * navigateResult.
     */
    private void reloadData() {
        if (presenter != null) {
            isLoading = true;
            presenter.loadMusicalData(navigateResult, userId);
        }
    }

    /**
     * Only switches adapter animations on or off; it does not enable or disable paging.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.updateAnimations(enabled);
        }
    }

    private void subscribeScrollToTop() {
        addSubscription(EventBus.getInstance().toObservable(ScrollToTopEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<ScrollToTopEvent>() {
                @Override
                public void onNext(ScrollToTopEvent countHolder2) {
                    // value 3 asks the visible list to go back to the top
                    if (countHolder2 != null && mRecyclerView != null
                        && countHolder2.getValue() == 3
                        && isVisibleToUser()) {
                        // The isVisibleToUser check keeps fragments in hidden tabs from scrolling.
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            }));
    }
}
