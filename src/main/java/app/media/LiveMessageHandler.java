/*
 * Defines the sink that receives a sent gift, a batch of system messages, or a single system
 * message.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

public interface LiveMessageHandler {
    void onGiftSent(LiveUser user, LiveGift gift);

    void onMessagesReceived(List<? extends SystemMessage> messages);

    void onMessage(SystemMessage message);
}
