package com.talnenia.chatsdk.chat.manager;

import static org.junit.Assert.assertEquals;

import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.service.ChatMessageSQLiteService;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.musservice.domain.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ServiceRegistry;

/**
 * The chat SDK's send path (ConversationManager.sendMessage, ChatMessageSender, the message
 * repository and ChatMessageApis) against the IM stand-in: a text in a session the server opened
 * is sent and marked 2; one whose token is out of date is refused by the server and marked 3.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkSendMessageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void textIsSentInTheSessionAndRefusedWithAStaleToken() throws Exception {
        long friendId = AppTestSupport.logIn("sdk_friend").getUserId();
        User user = AppTestSupport.logIn("sdk_sender");
        long me = user.getUserId();
        // the chat plugin starts once the main screen shows, and the main screen logs the user in to it
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().login(user);
        ChatBaseUser friend = new ChatBaseUser();
        friend.setUserId(friendId);
        final ChatBaseConversation[] conversation = new ChatBaseConversation[1];
        ConversationManager.getInstance().createConversationForUser(friend, new Callback<ChatBaseConversation>() {
            @Override
            public void updateOrCreate(ChatBaseConversation c) {
                conversation[0] = c;
            }
        });
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversation[0] != null;
            }
        });

        final ChatBaseMessage sent = text(conversation[0], "hello sdk");
        ConversationManager.getInstance().sendMessage(sent, conversation[0], new Callback<ChatBaseMessage>());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.getMsgStatus() == 2;
            }
        });
        // the conversation list reads its last line from the newest stored message
        assertEquals("hello sdk", ChatMessageSQLiteService.getInstance()
                .getNewestMessage(conversation[0].getConversationId()).getContent());

        conversation[0].setToken("stale");
        final ChatBaseMessage refused = text(conversation[0], "not sent");
        ConversationManager.getInstance().sendMessage(refused, conversation[0], new Callback<ChatBaseMessage>());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.getMsgStatus() == 3;
            }
        });
        assertEquals(2, sent.getMsgStatus());
    }

    private static ChatBaseMessage text(ChatBaseConversation conversation, String content) {
        ChatBaseMessage message = ChatMessageFactory.getInstance().createMessage(1);
        message.setConversationId(conversation.getConversationId());
        message.setUuid(UUID.randomUUID().toString());
        message.setContent(content);
        return message;
    }

    private static class Callback<T> implements ChatIMBaseCallback<T> {
        @Override
        public void updateOrCreate(T t) {
        }

        @Override
        public void error(ChatBaseException e) {
        }
    }
}
