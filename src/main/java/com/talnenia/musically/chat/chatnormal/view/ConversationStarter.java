/*
 * Turns an app user into a saved chat user and derives a one-to-one conversation key from the two
 * user ids. If a conversation with that key exists, it is handed to the caller's callback through
 * the event manager under a fresh request id. Otherwise the conversation manager is asked to
 * create one and is given the callback itself.
 */
package com.talnenia.musically.chat.chatnormal.view;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.event.ChatEventManager;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.musically.musservice.domain.User;

import java.util.UUID;

/**
 * open the conversation with a user, creating it when none exists yet
 */
public class ConversationStarter {
    private ChatIMBaseCallback<ChatBaseConversation> callback;

    public ConversationStarter(ChatIMBaseCallback<ChatBaseConversation> callback) {
        this.callback = callback;
    }

    public void startConversation(User user) {
        ChatBaseUser friend = new ChatBaseUser();
        friend.setUserId(user.getUserId());
        friend.setBid(user.getUserBid());
        friend.setHandle(user.getHandle());
        friend.setNickName(user.getNickName());
        friend.setIcon(user.getIconURL());
        friend.setVerified(user.isVerified());
        // The friend is saved before the lookup, so the user record exists whichever branch runs
        // below.
        UserManager.getInstance().saveUser(friend);

        long currentUserId = ChatAccountManager.getInstance().getCurrentUserId();

        String conversationId;
        // The smaller id goes first, so the key is the same whoever starts the chat: current user
        // 42 with friend 7 gives "7:42", and current user 7 with friend 42 also gives "7:42".
        // Equal ids fall to the else branch, so 42 and 42 give "42:42".
        if (currentUserId > user.getUserId()) {
            conversationId = user.getUserId() + ":" + currentUserId;
        } else {
            conversationId = currentUserId + ":" + user.getUserId();
        }

        ChatBaseConversation conversation = ChatConversationManager.getInstance().findConversation(conversationId);

        String requestId = UUID.randomUUID().toString();
        // The callback is stored under a random UUID so the event manager can route the update for
        // this one request.
        ChatEventManager.getInstance().putCallback(requestId, callback);

        if (conversation != null) {
            ChatEventManager.getInstance().invokeCallbackUpdate(requestId, conversation);
        } else {
            ConversationManager.getInstance().createConversationForUser(friend, callback);
        }
    }
}
