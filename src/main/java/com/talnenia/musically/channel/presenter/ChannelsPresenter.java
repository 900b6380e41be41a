/*
 * Loads the channel list for one channel id and pages through it for a ChannelsView. refresh
 * fetches the first page with a null cursor and stores the whole payload in channels. loadMore
 * fetches the page after a given minId, merges it into that stored payload through mergeChannels,
 * and hands the stored payload back to the view. Both run the request on the io scheduler and
 * deliver results on the Android main thread. Both empty the inherited subscriptions before
 * starting, so only the newest request stays tracked.
 */
package com.talnenia.musically.channel.presenter;

import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.LogUtils;
import com.talnenia.lively.service.dto.ChannelsDTO;
import com.talnenia.musically.channel.view.ChannelsView;

import app.media.ChannelRefresher;
import app.media.ChannelsRequest;
import app.media.SimpleSubscriber;
import app.media.SubscriptionHolder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelsPresenter extends SubscriptionHolder {
    private ChannelsView view;
    /**
     * The payload last shown. refresh replaces it, with an empty one on error, and loadMore grows
     * it in place.
     */
    private ChannelsRequest channels;
    private String channelId;

    public ChannelsPresenter(ChannelsView view, String channelId) {
        this.view = view;
        this.channelId = channelId;
    }

    public void refresh() {
        // Emptied before the new request is added, so refresh and loadMore never both stay held
        // here.
        subscriptions.clear();

        // A null cursor asks for the first page, where loadMore passes minId.
        Subscription subscription = ChannelRefresher.refreshChannels(this.channelId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ChannelsRequest>() {

                    @Override
                    public void onNext(ChannelsRequest payload) {
                        onPayloadReceived(payload);
                    }

                    public void onPayloadReceived(ChannelsRequest payload) {
                        // Results that arrive after the view stopped being active are discarded,
                        // leaving channels unchanged.
                        if (view.isActive()) {
                            channels = payload;
                            view.setChannels(channels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (view.isActive()) {
                            // On failure an empty payload replaces the old one, so the view shows
                            // an empty list instead of stale channels.
                            channels = ChannelsRequest.empty();
                            view.setChannels(channels);
                        }

                        // Logged whether or not the view is still active.
                        LogUtils.debugWithTag("refresh_channels", "onError, exception=%s",
                                e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * minId is the paging cursor from the last page. This expects refresh to have stored a
     * payload first, because results are merged into it.
     */
    public void loadMore(long minId) {
        subscriptions.clear();
        // The footer is shown before the request starts and hidden on both success and error, but
        // only while the view is active.
        view.showLoadMoreFooter();

        Subscription subscription = ChannelRefresher.refreshChannels(channelId, minId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ChannelsRequest>() {

                    @Override
                    public void onNext(ChannelsRequest payload) {
                        onPayloadReceived(payload);
                    }

                    public void onPayloadReceived(ChannelsRequest payload) {
                        if (view.isActive()) {
                            view.hideLoadMoreFooter();
                            // Logs a count of 0 when the page carries no DTO.
                            LogUtils.debug("loadMore onNext: channel count=%d",
                                    payload.getChannelsDto() == null ? 0 : CollectionUtils
                                            .sizeOf(payload.getChannelsDto().getChannels()));
                            mergeChannels(payload.getChannelsDto());
                            // The view gets the whole stored payload with the new page merged in,
                            // not just the new page.
                            view.setChannels(channels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (view.isActive()) {
                            view.hideLoadMoreFooter();
                        }

                        LogUtils.debugWithTag("refresh_channels", "onError, exception=%s",
                                e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Appends whenever the stored list exists and the new list is non-empty. A minId of 0 or less
     * keeps the old cursor. hasMore always comes from the new page.
     */
    private void mergeChannels(ChannelsDTO channels) {
        // A page without a DTO leaves the stored payload untouched. Example: stored minId 50 with
        // hasMore true, and a page of 3 channels with minId 0 and hasMore false. The 3 are
        // appended, minId stays 50 and hasMore becomes false.
        if (channels != null) {
            // If the stored list is null nothing is appended, but the cursor and hasMore are still
            // updated below.
            if (this.channels.getChannelsDto().getChannels() != null && CollectionUtils
                    .isNotEmpty(channels.getChannels())) {
                this.channels.getChannelsDto().getChannels().addAll(channels.getChannels());
            }

            if (channels.getMinId() > 0) {
                this.channels.getChannelsDto().setMinId(channels.getMinId());
            }

            this.channels.getChannelsDto().setHasMore(channels.isHasMore());
            LogUtils.debug("updateChannelsBean: new minId=%d, hasMore=%s", channels.getMinId(),
                    channels.isHasMore());
        }
    }

}
