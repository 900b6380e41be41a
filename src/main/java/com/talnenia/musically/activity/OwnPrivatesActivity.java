/*
 * Shows the user's private musicals in a pull-to-refresh list and keeps that list in step with app
 * events. On create, the list and its header button are set up. loadData then zips one server page
 * of ids, fetched only when private upload is enabled, with the locally stored ids, sorts them
 * newest first and fills the adapter. Pulling up from the end runs refreshData, which fetches the
 * next page from the path that each loaded page writes into navigateResult. Event-bus handlers
 * registered in hideLoading remove, prepend or update rows, and scroll-state changes pause or
 * resume the frame animations of the visible rows.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.customview.itemview.LinearFramesDetailView;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicalGridAdapter;
import app.media.LongHolder;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.ScreenUtils;
import app.media.CollectionUtils;
import app.media.DiscoverNavigator;
import app.media.EmptyStub;
import app.media.DiscoverApi;
import app.media.MusicalAddedEvent;
import app.media.RedGradientDrawable;
import app.media.MusDialogs;
import app.media.AppNavigator;
import app.media.MusicalDialogs;
import app.media.LocalVideoManager;
import app.media.MusicalHelper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;

public class OwnPrivatesActivity extends MusSwipeBackActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Created in setupListView. The loads, the refresh and the event handlers all write to it, and
     * the compile button reads its count.
     */
    private MusicalGridAdapter adapter;
    /**
     * Subscription to the removal events; it is also passed to addSubscription.
     */
    private Subscription eventSubscription;

    @BindView(R.id.own_privates_list_view)
    PullToRefreshListView mOwnPrivatesListView;

    @BindView(R.id.loading_view)
    MuseCommonLoadingView mLoadingView;

    /**
     * Source of the locally stored ids and of the current musical. It is created in loadData, or
     * by the new-musical handler if that handler runs while the field is still null.
     */
    private LocalVideoManager musicalStore;
    /**
     * Paging cursor for the server list. Each page's next URL replaces its path, and once
     * BaseNavigateResult.isInvalid reports it invalid, updateListMode turns pull-up off.
     */
    private BaseNavigateResult navigateResult;

    private TextView storyButton;

    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_own_privates);
        ButterKnife.bind(this);
        // Registers the event-bus handlers before the list and the first load exist. The
        // new-musical handler checks adapter for null, but the removal handler does not.
        hideLoading();

        setupListView();
        // Must follow setupListView, because its onNext writes to the adapter created there.
        loadData();
        setPage(SPage.PAGE_OWN_PRIVATES);
    }

    private void setupListView() {
        adapter = new MusicalGridAdapter(8);
        mOwnPrivatesListView.setAdapter(adapter);

        // Sets the first mode. updateListMode decides it again after every load.
        if (MusicalHelper.isPrivateUploadEnabled()) {
            mOwnPrivatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mOwnPrivatesListView.setOnRefreshListener(this);
        } else {
            mOwnPrivatesListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The header is inflated without a parent, so its layout params are set explicitly on the
        // next line for the ListView to measure it.
        headerView = LayoutInflater.from(this).inflate(R.layout.headview_own_privates, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        storyButton = (TextView) headerView.findViewById(R.id.compile_story_button);
        storyButton.setOnClickListener(this);
        storyButton.setBackgroundDrawable(RedGradientDrawable.create());

        mOwnPrivatesListView.getRefreshableView().addHeaderView(headerView);
        // Converts 0.5 dp to pixels for the row divider.
        mOwnPrivatesListView.getRefreshableView().setDividerHeight(ScreenUtils.dpToPxInContext(this, 0.5f));
        mOwnPrivatesListView.getRefreshableView().setHeaderDividersEnabled(false);
        mOwnPrivatesListView.getRefreshableView().setOnScrollListener(this);
    }

    private void loadData() {
        mLoadingView.show();
        musicalStore = new LocalVideoManager();
        // Supplies the base URL and starting path of the first server page. It must be set before
        // createPageDataObservable reads it below.
        navigateResult = DiscoverNavigator.findNavigateResult("owned_private_musicals");

        // zip pairs the single emission of each source and calls the combiner once both have
        // produced a value.
        addSubscription(Observable.zip(createPageDataObservable(), createMusicalIdsObservable(), new Func2<MusicalPageData, List<Long>, List<Long>>() {
            @Override
            public List<Long> call(MusicalPageData privatePageData, List<Long> trailerMusIds) {
                List<Long> allIds = new ArrayList<>();
                // A null page means the request failed, turned into null by onErrorReturn, or that
                // upload is disabled. Only the local ids are then used and the path is not
                // advanced.
                if (privatePageData != null) {
                    navigateResult.setPath(privatePageData.getNextUrl());
                    allIds.addAll(privatePageData.getDataList());
                }
                allIds.addAll(trailerMusIds);
                // For example, server ids [5, 9] and local ids [7] become one list of three,
                // ordered by MusicalHelper by date, newest first.
                return MusicalHelper.sortIdsByDateDesc(allIds);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<List<Long>>(this) {

            @Override
            public void onNext(List<Long> allIds) {
                super.onNext(allIds);
                mLoadingView.dismiss();
                // Ends any refresh indicator and decides whether more pages can be pulled.
                updateListMode();
                // An empty result leaves the adapter as it was.
                if (CollectionUtils.isNotEmpty(allIds)) {
                    adapter.setMusicals(Musical.loadByIds(allIds));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mLoadingView.dismiss();
            }
        }));
    }

    /**
     * Pull-up stays available only while upload is enabled and the cursor still points to a next
     * page.
     */
    private void updateListMode() {
        mOwnPrivatesListView.onRefreshComplete();
        if (MusicalHelper.isPrivateUploadEnabled() && !BaseNavigateResult.isInvalid(navigateResult)) {
            mOwnPrivatesListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mOwnPrivatesListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Emits the stored ids at subscription time on the subscribing thread, because no scheduler is
     * set. Here that is the thread that called loadData.
     */
    private Observable<List<Long>> createMusicalIdsObservable() {
        return Observable.create(new Observable.OnSubscribe<List<Long>>() {

            @Override
            public void call(Subscriber<? super List<Long>> subscriber) {
                subscriber.onNext(musicalStore.getMusicalIds(true));
            }
        });
    }

    /**
     * Returns either the network page at navigateResult's base URL and path, or a single null when
     * upload is disabled. Errors become null, so the zip in loadData still emits the local ids and
     * refreshData just adds nothing.
     */
    private Observable<MusicalPageData> createPageDataObservable() {
        if (MusicalHelper.isPrivateUploadEnabled()) {
            return DiscoverApi.loadMusicalPageData(navigateResult.getBaseUrl(), navigateResult.getPath())
                    .onErrorReturn(new Func1<Throwable, MusicalPageData>() {
                        @Override
                        public MusicalPageData call(Throwable throwable) {
                            return null;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    private void handleCompileClick() {
        if (adapter != null) {
            // Compiling needs at least two musicals: with a count of 1, the alert shows the limit
            // 2. With 2 or more, the import screen opens.
            if (adapter.getMusicalCount() < 2) {
                MusDialogs.showCompileMinLimitAlert(this, 2);
            } else {
                AppNavigator.openImportPrivates(this, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_IDLE resumes animations. Fling, touch scroll and any other state pause
        // them.
        boolean pause;
        switch (scrollState) {
            case ListView.OnScrollListener.SCROLL_STATE_FLING:
                pause = true;
                break;
            case ListView.OnScrollListener.SCROLL_STATE_IDLE:
                pause = false;
                break;
            case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                pause = true;
                break;
            default:
                pause = true;
        }
        updateFramesPlayback(view, pause);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only the children currently attached to the list are visited, so off-screen rows keep
     * whatever state they had.
     */
    private void updateFramesPlayback(AbsListView view, boolean pause) {
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = view.getChildAt(i);
            if (childView instanceof LinearFramesDetailView) {
                if (pause) {
                    ((LinearFramesDetailView) childView).pauseAnimation();
                } else {
                    // Resumes a row only if its top lies in the band from -w*2/9 to listHeight -
                    // w*2/9, where w is the stored screen width. With w = 900 and height 1600,
                    // tops from -200 to 1400 resume and all others pause.
                    if (childView.getTop() >= -ScreenUtils.getStoredScreenWidth() * 2 / 9 && childView.getTop() <= view
                            .getHeight() - ScreenUtils.getStoredScreenWidth() * 2 / 9) {
                        ((LinearFramesDetailView) childView).resumeAnimation();
                    } else {
                        ((LinearFramesDetailView) childView).pauseAnimation();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compile_story_button:
                // While a post is still uploading, the button shows a progress dialog instead of
                // compiling.
                if (PostMusicalManager.isPosting()) {
                    MusicalDialogs.showUploadingInProcess(this);
                } else {
                    handleCompileClick();
                }
                break;
        }
    }

    @OnClick(R.id.close_icon)
    public void close() {
        super.finish();
    }


    /**
     * Registers three event-bus handlers, each observed on the main thread and tracked by
     * addSubscription so it is dropped with the activity.
     */
    @SuppressWarnings("unchecked")
    public void hideLoading() {
        eventSubscription = EventBus.getDefault().toObservable(LongHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<LongHolder>() {
            @Override
            public void onNext(LongHolder longHolder) {
                super.onNext(longHolder);
                // The LongHolder value is used as the id of the musical to drop from the list.
                removeMusical(longHolder.getValue());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        addSubscription(eventSubscription);
        // new musical added
        addSubscription(EventBus.getDefault().toObservable(EmptyStub.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<EmptyStub>() {
                    @Override
                    public void onNext(EmptyStub emptyStub) {
                        super.onNext(emptyStub);
                        if (musicalStore == null) {
                            musicalStore = new LocalVideoManager();
                        }
                        // Puts the store's current musical at the top of the list. Nothing happens
                        // if there is none.
                        Musical musical = musicalStore.getCurrentMusical();
                        if (adapter != null && musical != null) {
                            adapter.prependMusical(musical);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
        addSubscription(EventBus.getDefault().toObservable(MusicalAddedEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusicalAddedEvent>() {
                    @Override
                    public void onNext(MusicalAddedEvent event) {
                        Musical musical = event.getMusical();
                        if (musical != null) {
                            // Replaces the adapter's copy of a musical that was changed elsewhere.
                            adapter.updateMusical(musical);
                        }
                    }
                }));
    }

    /**
     * Removes by id and redraws. It relies on adapter having been set in setupListView.
     */
    private void removeMusical(Long musicalId) {
        adapter.removeMusical(musicalId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty, because the mode never allows pulling from the start.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshData();
    }

    /**
     * Appends the next server page without sorting it and without reading the local ids again. The
     * path was advanced by the previous load.
     */
    private void refreshData() {
        addSubscription(createPageDataObservable().map(new Func1<MusicalPageData, List<Long>>() {
            @Override
            public List<Long> call(MusicalPageData musicalPageData) {
                List<Long> allIds = new ArrayList<>();
                if (musicalPageData != null) {
                    allIds.addAll(musicalPageData.getDataList());
                    navigateResult.setPath(musicalPageData.getNextUrl());
                }
                // A failed page gives an empty list; onNext still calls updateListMode so the
                // indicator stops.
                return allIds;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<Long>>() {
            @Override
            public void onNext(List<Long> allIds) {
                super.onNext(allIds);
                updateListMode();
                if (CollectionUtils.isNotEmpty(allIds)) {
                    adapter.addMusicals(Musical.loadByIds(allIds));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

}
