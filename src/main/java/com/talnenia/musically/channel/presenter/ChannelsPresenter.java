package com.talnenia.musically.channel.presenter;

import com.talnenia.lively.base.lifecycle.SubscriptionHolder;
import com.talnenia.lively.channel.model.ChannelsPayload;
import com.talnenia.lively.common.rx.ApiCallback;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.navigation.ChannelLoader;
import com.talnenia.lively.service.dto.ChannelsDTO;
import com.talnenia.musically.channel.view.ChannelsView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads channel pages for one channelId into a ChannelsView. Each load cancels whatever request is
 * still pending.
 */
public class ChannelsPresenter extends SubscriptionHolder {
    private ChannelsView view;
    private ChannelsPayload channels;
    private String channelId;

    public ChannelsPresenter(ChannelsView view, String channelId) {
        this.view = view;
        this.channelId = channelId;
    }

    public void refreshChannels() {
        // Cancels any earlier request, so a late response cannot overwrite this one.
        subscriptions.clear();

        // A null minId asks for the first page.
        Subscription subscription = ChannelLoader.fetchChannels(this.channelId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ChannelsPayload>() {

                    @Override
                    public void onNext(ChannelsPayload payload) {
                        onPayloadReceived(payload);
                    }

                    public void onPayloadReceived(ChannelsPayload payload) {
                        // A response that arrives after the view went inactive is dropped.
                        if (view.isActive()) {
                            channels = payload;
                            view.setChannels(channels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (view.isActive()) {
                            // On failure the view gets an empty payload instead of keeping stale
                            // channels.
                            channels = ChannelsPayload.empty();
                            view.setChannels(channels);
                        }

                        LogUtils.debugWithTag("refresh_channels", "onError, exception=%s",
                                e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * minId is the paging cursor from the last page. This expects refreshChannels to have stored a
     * payload first, because results are merged into it.
     */
    public void loadMoreChannels(long minId) {
        subscriptions.clear();
        view.release();

        Subscription subscription = ChannelLoader.fetchChannels(channelId, minId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ChannelsPayload>() {

                    @Override
                    public void onNext(ChannelsPayload payload) {
                        onPayloadReceived(payload);
                    }

                    public void onPayloadReceived(ChannelsPayload payload) {
                        if (view.isActive()) {
                            view.hideLoading();
                            LogUtils.debug("loadMore onNext: channel count=%d",
                                    payload.getChannels() == null ? 0 : CollectionUtils
                                            .sizeOf(payload.getChannels().getChannels()));
                            mergeChannels(payload.getChannels());
                            view.setChannels(channels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (view.isActive()) {
                            view.hideLoading();
                        }

                        LogUtils.debugWithTag("refresh_channels", "onError, exception=%s",
                                e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Appends only when both the stored list and the new list are non-empty. A minId of 0 or less
     * keeps the old cursor. hasMore always comes from the new page.
     */
    private void mergeChannels(ChannelsDTO channels) {
        if (channels != null) {
            if (CollectionUtils.isNotEmpty(this.channels.getChannels().getChannels()) && CollectionUtils
                    .isNotEmpty(channels.getChannels())) {
                this.channels.getChannels().getChannels().addAll(channels.getChannels());
            }

            if (channels.getMinId() > 0) {
                this.channels.getChannels().setMinId(channels.getMinId());
            }

            this.channels.getChannels().setHasMore(channels.isHasMore());
            LogUtils.debug("updateChannelsBean: new minId=%d, hasMore=%s", channels.getMinId(),
                    channels.isHasMore());
        }
    }

}
