/*
 * Runs at most one fetch of the newest group messages at a time through GroupMessageRepository. A
 * static flag, shared by every instance, is set before subscribing and cleared on completion, on
 * error, or on unsubscribe. getSubscription returns null while the flag is set. The subscriber
 * itself only logs the count and keeps no results.
 */
package com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.sender;

import com.talnenia.chatsdk.chat.adapters.MusChatAdapter.mvps.chatmessage.repository.GroupMessageRepository;
import com.talnenia.chatsdk.chat.common.rx.SubscriptionProvider;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.lively.common.util.LogUtils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action0;

public class GroupMessageSyncer implements SubscriptionProvider {

    private GroupMessageRepository groupRemote = new GroupMessageRepository();

    /**
     * Static, so the guard spans every instance of the syncer.
     */
    public static boolean syncing = false;

    @Override
    public Subscription getSubscription() {
        LogUtils.error("group response try %s ", String.valueOf(syncing));
        if (syncing) {
            // While a fetch is running, callers get null instead of a Subscription and must handle
            // it.
            return null;
        }
        syncing = true;
        return groupRemote.fetchNewestMessages().doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                // An unsubscribe before the fetch ends runs neither callback below.
                syncing = false;
            }
        }).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                onSuccess((List) o);
            }

            public void onSuccess(List<ChatBaseMessage> chatBaseMessages) {
                super.onNext(chatBaseMessages);
                LogUtils.error("group response start request saved %d ", chatBaseMessages.size());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LogUtils.error("group response start request onCompleted  ");
                syncing = false;
            }

            @Override
            public void onError(Throwable e) {
                syncing = false;
                LogUtils.error("group response start request error  %s", e.getMessage());
                super.onError(e);
            }
        });
    }
}
