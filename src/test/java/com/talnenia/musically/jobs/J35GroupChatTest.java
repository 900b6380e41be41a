package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.conversationlist.friend.ConversationFriendListActivity;
import com.talnenia.directly.wrapper.messagelist.MessageListActivity;
import com.talnenia.directly.wrapper.selectusergroup.SelectUserGroupActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ChatSessionManager;
import app.media.ServiceRegistry;

/**
 * J35: from the chat inbox's "+" a user makes a group with two others; the group chat opens and a
 * text sent there reaches the members.
 */
@RunWith(RobolectricTestRunner.class)
public class J35GroupChatTest {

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
    public void groupMadeFromInboxCarriesTextToMembers() throws Exception {
        long b = AppTestSupport.logIn("j35_b").getUserId();
        long c = AppTestSupport.logIn("j35_c").getUserId();
        User me = AppTestSupport.logIn("j35_owner");
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().login(me);

        ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        inbox.findViewById(R.id.btn_img_add).performClick();
        Intent pick = shadowOf(inbox).getNextStartedActivity();
        assertEquals(SelectUserGroupActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("fragment_mode", -1));
        final SelectUserGroupActivity picker = Robolectric.buildActivity(SelectUserGroupActivity.class, pick)
                .setup().get();
        // the members picked on the list, confirmed as the create-group screen confirms them
        List<Long> members = new ArrayList<Long>();
        members.add(b);
        members.add(c);
        ChatSessionManager.getInstance().addConversationMembers(members, "");
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(picker).peekNextStartedActivity() != null;
            }
        });
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        final String groupId = open.getStringExtra("id");
        assertEquals(2, ChatSessionManager.getInstance().getConversation(groupId).getSessionType());

        String group = ChatServerProbe.get("j35_c", "/rest/group/" + groupId + "?members=true");
        assertTrue(group, group.contains("\"memberIds\":[" + me.getUserId() + "," + b + "," + c + "]"));

        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        MessageListActivity chat = chatScreen.get();
        ((EditText) chat.findViewById(R.id.edit_sender)).setText("hello group");
        chat.findViewById(R.id.tv_send).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ChatServerProbe.get("j35_b", "/rest/lives/v1/im/receive/messages/group?cursor=0")
                        .contains("hello group");
            }
        });
        assertTrue(ChatServerProbe.get("j35_c", "/rest/lives/v1/im/receive/messages/group?cursor=0")
                .contains("\"sid\":\"" + groupId + "\""));
    }
}
