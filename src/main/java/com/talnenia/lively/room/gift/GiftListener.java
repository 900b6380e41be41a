/*
 * Callback contract for gift events: a batch of loaded gift messages, a single gift received from
 * a user, and any other typed message.
 */
package com.talnenia.lively.room.gift;

import com.talnenia.lively.messenger.message.TypedMessage;
import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

public interface GiftListener {

    void onGiftsLoaded(List<? extends TypedMessage> giftMessageList);

    void onGiftReceived(LiveUser user, LiveGift gift);

    void onMessageReceived(TypedMessage message);
}
