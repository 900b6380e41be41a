package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ServiceRegistry;

/**
 * J36: a video call starts from the chat's call button. In this app (the chat plugin, not the
 * standalone messenger) the button stays hidden, and a call to someone who is not a mutual friend
 * is refused with the "not close friends" notice before any call (OpenTok) starts.
 */
@RunWith(RobolectricTestRunner.class)
public class J36VideoCallTest {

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
    public void callToStrangerIsRefusedBeforeTheCallStarts() throws Exception {
        final long friendId = AppTestSupport.logIn("j36_callee").getUserId();
        User me = AppTestSupport.logIn("j36_caller");
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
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
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        final MessageListActivity chat = chatScreen.get();
        View callButton = chat.findViewById(R.id.iv_video_call);
        assertEquals(View.GONE, callButton.getVisibility());

        callButton.performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        String expected = String.format(chat.getString(R.string.chat_im_video_call_not_close_friends_tip), "j36_callee");
        String shown = texts(notice.getWindow().getDecorView());
        assertTrue(shown, shown.contains(expected));
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
