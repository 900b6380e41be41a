package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.conversationlist.friend.ConversationFriendListActivity;
import com.talnenia.directly.wrapper.messagelist.MessageListActivity;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.musservice.domain.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ChatSessionManager;
import app.media.ServiceRegistry;

/**
 * J34: from the chat inbox, a user opens a chat with another (as the profile's "message" button
 * does), types a text and sends it; the chat server holds it for the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class J34DirectMessageTest {

    private ActivityController<MessageListActivity> chatScreen;

    /** The chat screen closes after each test: the app opens only one at a time. */
    @After
    public void closeChat() {
        if (chatScreen != null) {
            chatScreen.pause().stop().destroy();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void textSentFromChatReachesTheOtherUser() throws Exception {
        final long friendId = AppTestSupport.logIn("j34_friend").getUserId();
        User me = AppTestSupport.logIn("j34_sender");
        // What MainShowActivity does once shown: the chat plugin starts and the user logs in to chat.
        Application app = RuntimeEnvironment.getApplication();
        AppInitHelper.initAfterLaunch(app);
        ServiceRegistry.getMusicService().login(me);

        final ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        ServiceRegistry.getMusicService().createDirectChat(inbox, friendId);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(inbox).peekNextStartedActivity() != null;
            }
        });
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        final String sessionId = open.getStringExtra("id");
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        MessageListActivity chat = chatScreen.get();
        ((EditText) chat.findViewById(R.id.edit_sender)).setText("hello from j34");
        chat.findViewById(R.id.tv_send).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return received("j34_friend").contains("hello from j34");
            }
        });
        String inboxOfFriend = received("j34_friend");
        assertTrue(inboxOfFriend, inboxOfFriend.contains("\"sid\":\"" + sessionId + "\""));
        assertTrue(ChatSessionManager.getInstance().getConversation(sessionId).getMemberIds().contains(friendId));
        // the app marks its copy sent (2) once the server took it
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Message sent = ChatSessionManager.getInstance().getMessagesByConversation(sessionId).get(0);
                return sent.getNetStatus() == 2;
            }
        });
        assertEquals("hello from j34", ChatSessionManager.getInstance().getMessagesByConversation(sessionId).get(0).getContent());
    }

    private static String received(String handle) throws Exception {
        return ChatServerProbe.get(handle, "/rest/lives/v1/im/receive/messages?cursor=0");
    }
}
