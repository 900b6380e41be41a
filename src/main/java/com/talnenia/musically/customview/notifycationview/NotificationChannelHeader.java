/*
 * A horizontal strip of channels that serves as the view for a ChannelsPresenter and as the action
 * callback for its ChannelListAdapter. Construction inflates the layout, subscribes to refresh and
 * unread-state events, creates the presenter, and wires a reverse preload scroll listener that
 * asks the presenter for more channels. The presenter answers through setChannels and the footer
 * callbacks. These share the refreshing flag with the scroll listener, so no load-more starts
 * while a refresh or page load is running. Channel taps open screens with a transition that starts
 * from the adapter's anchor view.
 */
package com.talnenia.musically.customview.notifycationview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.ApiError;
import app.media.ChannelActionView;
import app.media.ChannelListAdapter;
import com.talnenia.musically.channel.presenter.ChannelsPresenter;
import app.media.ChannelsRequest;
import com.talnenia.musically.channel.view.ChannelsView;
import app.media.ErrorDialogs;
import app.media.MusLogger;
import app.media.Navigator;
import app.media.PreLoadScrollListener;
import app.media.RefreshFriendsChannelsEvent;
import app.media.EventBus;
import app.media.SimpleSubscriber;
import app.media.TransitionHelper;
import app.media.UnreadStateEvent;

import rx.Subscription;

public class NotificationChannelHeader extends PercentRelativeLayout implements ChannelActionView, ChannelsView {
    @BindView(R.id.channel_recycler_view)
    RecyclerView mRecyclerView;

    private ChannelListAdapter adapter;
    private ChannelsPresenter presenter;
    /**
     * Set by a refresh or by showing the footer, and cleared by setChannels or hideLoadMoreFooter;
     * while it is true, canLoadMore reports false.
     */
    private boolean refreshing;

    public NotificationChannelHeader(Context context) {
        super(context);
        initView(context);
    }

    public NotificationChannelHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_channel_header, this);

        ButterKnife.bind(this);
        subscribeEvents();
        presenter = new ChannelsPresenter(this, "mus-msg-new");
        presenter.resetSubscriptions();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelListAdapter(context, mRecyclerView, this);
        mRecyclerView.setAdapter(adapter);

        // The listener is given 5 and set to reverse; its loadMore hook calls loadMoreIfNeeded,
        // and canLoadMore returns false while refreshing is set.
        PreLoadScrollListener preLoadScrollListener = new PreLoadScrollListener(5) {
            @Override
            public void loadMore() {
                loadMoreIfNeeded();
            }

            @Override
            public boolean canLoadMore() {
                return !refreshing;
            }
        };
        preLoadScrollListener.setReverse(true);
        mRecyclerView.addOnScrollListener(preLoadScrollListener);
    }

    /**
     * Both subscriptions are handed to the hosting activity only when the context is a
     * BaseFragmentActivity; with any other context they are not stored here.
     */
    private void subscribeEvents() {
        Subscription subscription = EventBus.getDefault().ofType(RefreshFriendsChannelsEvent.class).subscribe(
                new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onRefreshFriendsChannelsEvent((RefreshFriendsChannelsEvent) o);
                    }

                    public void onRefreshFriendsChannelsEvent(RefreshFriendsChannelsEvent event) {
                        refreshFriendsChannels();
                    }
                }
        );

        // Unread-state events only redraw the holders on screen; they do not reload any data.
        Subscription subscription1 = EventBus.getDefault().ofType(UnreadStateEvent.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onChannelUnreadStateEvent((UnreadStateEvent) o);
            }

            public void onChannelUnreadStateEvent(UnreadStateEvent event) {
                refreshUnreadState();
            }
        });

        if (getContext() instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getContext();
            activity.addSubscription(subscription);
            activity.addSubscription(subscription1);
        }
    }

    /**
     * Sets refreshing first, so the scroll back to position 0 cannot start a load-more, then asks
     * the presenter for fresh data; setChannels clears the flag again.
     */
    public void refreshFriendsChannels() {
        MusLogger.debugCaller("onEventRefreshFriendsChannels: ");
        refreshing = true;
        mRecyclerView.scrollToPosition(0);
        presenter.refresh();
    }

    public void refreshUnreadState() {
        MusLogger.debugCaller("onEventRefreshChannelUnreadStateEvent: ");
        adapter.refreshVisibleHolders();
    }

    /**
     * Passes the adapter's smallest channel id to presenter.loadMore, for example 40 when ids 40
     * to 55 are loaded. Nothing is requested once the adapter reports that there are no more
     * channels.
     */
    private void loadMoreIfNeeded() {
        MusLogger.debugCaller("loadMoreIfNeed: channel count=%d, has more=%s, anchor=%d",
                adapter.getChannelCount(), adapter.hasMoreChannels(), adapter.getMinChannelId());
        if (adapter.hasMoreChannels()) {
            MusLogger.debug("REFRESH_CHANNELS", "loadMoreIfNeed: recommended channels");
            presenter.loadMore(adapter.getMinChannelId());
        }
    }

    @Override
    public void onChannelOpened(Channel channel) {
        Navigator.openChannel(getContext(), channel, getStartActivityAnimBundle());
    }

    @Override
    public void onChannelLiked(Channel channel) {
        // A like opens the own-channel screen, not the plain channel screen, with the same
        // transition bundle.
        Navigator.openMyChannel(getContext(), channel, getStartActivityAnimBundle());
    }

    @Override
    public void onChannelShared(Channel channel) {

    }

    @Override
    public void showError(ApiError error) {
        // A null error is ignored; otherwise the title and message go to
        // ErrorDialogs.showAlertIfMessage.
        if (error != null) {
            ErrorDialogs.showAlertIfMessage(getContext(), error.getTitle(), error.getMessage());
        }
    }

    /**
     * Returns null when the adapter has no anchor view, and the Navigator calls then receive null
     * as their options. Otherwise the transition starts from the anchor's bounds, from (0,0) to
     * its measured width and height.
     */
    protected Bundle getStartActivityAnimBundle() {
        View anchor = adapter.getAnchorView();
        if (anchor == null) {
            return null;
        }
        return TransitionHelper.makeOptions(anchor, 0, 0, anchor.getMeasuredWidth(),
                anchor.getMeasuredHeight()).toBundle();
    }

    @Override
    public boolean isActive() {
        // Any context that is not an Activity counts as inactive, and so does an activity that is
        // finishing.
        return getContext() instanceof Activity && !((Activity) getContext()).isFinishing();
    }

    @Override
    public void setChannels(ChannelsRequest channels) {
        refreshing = false;
        adapter.updateChannelData(channels);
    }

    @Override
    public void showLoadMoreFooter() {
        // Showing the footer marks a load as running and pauses the adapter's load-more;
        // hideLoadMoreFooter reverses both.
        refreshing = true;
        MusLogger.debugCaller("showLoadMoreFooter: ");
        adapter.pauseLoadMore();
    }

    @Override
    public void hideLoadMoreFooter() {
        refreshing = false;
        MusLogger.debugCaller("hideLoadMoreFooter: ");
        adapter.resumeLoadMore();
    }
}
