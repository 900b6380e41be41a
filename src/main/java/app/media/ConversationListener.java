package app.media;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;

/**
 * Told by ChatSessionManager of conversation, unread count, user, token and call status changes.
 */
public interface ConversationListener {

    void onConversationChanged(Conversation conversation, boolean changed);

    void onUnreadCountChanged(int count);

    void onUserChanged(String userId);

    void onTokenUpdated(TokenModel tokenModel);

    void onCallStatusChanged(CallStatusModel callStatusModel);
}
