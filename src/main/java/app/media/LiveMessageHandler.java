package app.media;

import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

/**
 * Receives gifts, message batches and single notices such as the anchor leaving or returning.
 */
public interface LiveMessageHandler {
    void onGiftSent(LiveUser paramLiveUser, LiveGift paramLiveGift);

    void onMessagesReceived(List<? extends SystemMessage> paramList);

    void onMessage(SystemMessage paramSystemMessage);
}
