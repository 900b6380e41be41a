/*
 * Shows a grid of lives loaded from the url passed in the intent, with the first live playing
 * inline inside the full-width top item. A LiveListPresenter fetches the list and calls back
 * showLives or showError, which fill the adapter and stop the loading view. After each load, and
 * whenever the top item is attached again, playFirstLive hands the shared video view to that item
 * and starts it. Playback stops on pause and when the top item scrolls off, resumes on resume, and
 * is reset on destroy. Leaving through back or the close icon reports basic info for the shown
 * lives on an io thread.
 */
package com.talnenia.lively.category.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.category.adapter.LiveCategoryAdapter;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.stats.model.LiveBasicInfo;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.GridSpacingDecoration;
import app.media.LiveCheckRegistrant;
import app.media.LiveCategoryEvents;
import app.media.LiveDetailView;
import app.media.LiveListPresenter;
import app.media.LiveListView;
import app.media.LifecycleCallback;
import app.media.LivePlayer;
import app.media.ApiError;
import app.media.Navigator;
import app.media.SimpleSubscriber;
import app.media.ScreenUtils;
import app.media.CollectionUtils;
import app.media.MusLogger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

public class LiveCategoryActivity extends LiveBaseActivity implements View.OnClickListener, LifecycleCallback, LiveListView, LiveDetailView {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private LiveCategoryAdapter adapter;
    private LiveListPresenter presenter;
    private String url;
    private IjkVideoView videoView;
    private LivePlayer playerHelper;
    private MuseCommonLoadingView loadingView;
    private int currentIndex = 0;
    private LiveCheckRegistrant liveCheckRegistrant;
    /**
     * Last list given to showLives; it is read when reporting views and stays null until the first
     * load succeeds.
     */
    private List<Live> lives;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a non-empty url extra the activity finishes before any view or player is
        // created.
        if (!readUrlFromIntent()) {
            finish();
        } else {
            initViews();
        }
    }

    private boolean readUrlFromIntent() {
        url = getIntent().getStringExtra("url");
        return !TextUtils.isEmpty(url);
    }

    private void initViews() {
        setContentView(R.layout.activity_live_category);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the same url; showLives or showError clears the spinner.
                swipeLayout.setRefreshing(true);
                presenter.loadLives(url);
            }
        });
        findViewById(R.id.closeIcon).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        // One video view and player serve the whole list; playFirstLive attaches the view to
        // whichever item is at position 0.
        videoView = new IjkVideoView(this, 2);
        playerHelper = new LivePlayer(videoView, true);
        loadingView = (MuseCommonLoadingView) findViewById(R.id.loadingview);
        liveCheckRegistrant = new LiveCheckRegistrant(this, this);
        findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_lives);
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, ScreenUtils.dpToPx(1)));
        adapter = new LiveCategoryAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two columns: the first item spans both and the rest take one each, so five lives
                // lay out as item 0 alone, then items 1 and 2, then items 3 and 4.
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new LiveListPresenter(this);
        loadingView.setColor(Color.parseColor("#C8C8C8"));
        loadingView.setNeedBlackBg(false);
        // Starts the loading view for the first load in grey without a black background;
        // showLoading later switches it to white on black.
        onRelease();
        presenter.loadLives(url);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View child) {
                // The top item coming back on screen restarts inline playback, and leaving the
                // screen stops it, so video plays only while the large item is visible.
                if (recyclerView.getChildAdapterPosition(child) == 0 && playerHelper != null) {
                    playFirstLive();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (recyclerView.getChildAdapterPosition(child) == 0 && playerHelper != null) {
                    playerHelper.stop();
                }
            }
        });
    }

    private void playFirstLive() {
        // Nothing happens when the activity is no longer active or position 0 has no laid-out
        // view, since findViewHolderForAdapterPosition returns null for such a position.
        if (isActive()) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                CategoryLiveItemView itemView = (CategoryLiveItemView) holder.itemView;
                if (itemView != null) {
                    Live item = (Live) adapter.getItem(0);
                    itemView.attachVideoView(videoView);
                    MusLogger.debug("live_category", "playLive: live=%d", item.getLiveId());
                    // When the player is switching to a different live, its current listener,
                    // which is the item view that was playing, is told to stop before this item
                    // becomes the listener.
                    if (playerHelper.isNewLive(item)) {
                        if (playerHelper.getListener() != null) {
                            playerHelper.getListener().onStop(item.getLiveId());
                        }
                    }
                    playerHelper.play(item);
                    playerHelper.setListener(itemView);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These two calls pair with register and playCurrent in onResume.
        liveCheckRegistrant.unregister();
        playerHelper.stop();
        MusLogger.debug("live_category", "onPause: stop live");
    }

    @Override
    public void onResume() {
        super.onResume();
        liveCheckRegistrant.register();
        MusLogger.debug("live_category", "onResume: play live");
        playerHelper.playCurrent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // views are not set up when the activity finished early for a missing url
        if (playerHelper != null) {
            playerHelper.reset();
        }
        if (loadingView != null) {
            onCancel();
        }
    }

    @Override
    public void showLoading() {
        // The spinner style for later loads is white on a black background.
        loadingView.setColor(Color.WHITE);
        loadingView.setNeedBlackBg(true);
        onRelease();
    }

    @Override
    public void hideLoading() {
        onCancel();
    }

    @Override
    public void showLive(Live live) {
        Navigator.openAudienceRoom(this, live, false);
    }

    @Override
    public void showError(ApiError exception) {
        // Stops the loading view and clears the pull-to-refresh spinner; the adapter keeps the
        // list it already had.
        onCancel();
        hideLoading();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showLives(List<Live> lives) {
        this.lives = lives;
        adapter.setLives(lives);
        onCancel();
        swipeLayout.setRefreshing(false);
        // The 150 ms delay lets the RecyclerView lay out the new items first, so that position 0
        // has a view holder when playFirstLive looks it up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playFirstLive();
            }
        }, 150);
    }

    @Override
    public void onRelease() {
        // Starts the loading animation; it runs for the first load and from showLoading.
        loadingView.startLoading();
    }

    @Override
    public void onCancel() {
        // Stops the loading animation and restores the white-on-black style that showLoading uses.
        loadingView.stopLoading();
        loadingView.setColor(Color.WHITE);
        loadingView.setNeedBlackBg(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            Navigator.openApp(this);
        } else if (v.getId() == R.id.closeIcon) {
            // finish only schedules the close, so the report that follows still runs with the
            // current lives.
            finish();
            initComponents();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        initComponents();
    }

    public void initComponents(){
        // Runs the report on the io scheduler, so building and sending it stays off the main
        // thread.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                reportViews((Subscriber) o);
            }
            public void reportViews(Subscriber subscriber) {
                LiveCategoryEvents.reportCategoryViews(buildBasicInfos());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleSubscriber());
    }

    private List<LiveBasicInfo> buildBasicInfos(){
        List<LiveBasicInfo> reportInfos = new ArrayList<>();
        // Null or empty lives give an empty list; otherwise there is one entry per live with its
        // owner id, status and live type.
        if(!CollectionUtils.isEmpty(lives)){
            for (Live live : lives) {
                reportInfos.add(new LiveBasicInfo(live.getOwnerId(), live.getStatus(), live.getLiveType()));
            }
        }
        return reportInfos;
    }

}
