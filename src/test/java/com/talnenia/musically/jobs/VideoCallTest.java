package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.VideoSessionModel;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.MessageListActivity;
import com.talnenia.directly.wrapper.videocall.groupcall.call.GroupCallActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoCallActivity;
import com.talnenia.musically.AppTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.media.ChatSessionManager;
import app.media.DaoFactory;
import app.media.NavigatorCache;
import app.media.SocialRelations;
import app.media.VideoConversationCallback;

/**
 * A video call starts from the chat's call button (hidden in this app, the chat plugin). A call
 * to a mutual friend gets a call session from the server and opens the call screen on it; a call to
 * someone who is not a mutual friend is refused with the "not close friends" notice first.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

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

    /**
     * Two mutual followers: the chat's call button asks the server for a call session, and the
     * call screen opens on it with the callee, who is invited to the session the server holds.
     */
    @Test
    public void callToMutualFriendOpensTheCallScreenWithTheCallee() throws Exception {
        long callerId = AppTestSupport.logIn("j36_caller").getUserId();
        final long friendId = follow("j36_callee", callerId);
        follow("j36_caller", friendId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

        final MessageListActivity chat = openChat(friendId);
        AppTestSupport.enableClicks();
        chat.findViewById(R.id.iv_video_call).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(chat).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null;
            }
        });
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertNotNull(ShadowDialog.getLatestDialog() == null ? "no call screen"
                : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), call);
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        VideoSessionModel session = ((VideoConversation) call.getSerializableExtra("VIDEO_CALL_SESSION_DATA"))
                .getVideoSession();
        assertEquals(Collections.singletonList(friendId), session.getUnconnectedList());

        final VideoSessionModel[] held = new VideoSessionModel[1];
        ChatSessionManager.getInstance().joinGroupCall(session.getVsId(), session.getSessionId(),
                new VideoConversationCallback() {
                    @Override
                    public void onSuccess(VideoConversation state) {
                        held[0] = state.getVideoSession();
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
        AppTestSupport.idleUntil(() -> held[0] != null);
        assertEquals(Collections.singletonList(callerId), held[0].getConnectedList());
        assertEquals(Collections.singletonList(friendId), held[0].getUnconnectedList());

        // the call screen starts the call on the video engine, which answers that nothing connects;
        // hanging up closes the screen and takes the caller out of the call
        ActivityController<VideoCallActivity> callScreen = Robolectric.buildActivity(VideoCallActivity.class, call).setup();
        VideoCallActivity screen = callScreen.get();
        assertEquals("j36_callee", ((TextView) screen.findViewById(R.id.target_user_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.video_call_hang_up).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        callScreen.pause().stop().destroy();
        AppTestSupport.idleUntil(() -> ChatServerProbe.get("j36_caller", "/rest/nav/video_call_state?vsId="
                + session.getVsId()).contains("\"connectedList\":[]"));
    }

    @Test
    public void callToStrangerIsRefusedBeforeTheCallStarts() throws Exception {
        final long friendId = AppTestSupport.logIn("j36_stranger").getUserId();
        AppTestSupport.logIn("j36_caller");
        MessageListActivity chat = openChat(friendId);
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
        String expected = String.format(chat.getString(R.string.chat_im_video_call_not_close_friends_tip), "j36_stranger");
        String shown = texts(notice.getWindow().getDecorView());
        assertTrue(shown, shown.contains(expected));
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    /** The group call screen on a call the server does not know shows the server's answer. */
    @Test
    public void groupCallTheServerDoesNotKnowShowsItsAnswer() throws Exception {
        AppTestSupport.logIn("j36_caller");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        VideoSessionModel unknown = new Gson().fromJson("{\"videoVendor\":\"TOKBOX\",\"vsId\":987654321,\"sessionId\":\"s\"}",
                VideoSessionModel.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupCallActivity.class)
                .putExtra("VIDEO_CALL_SESSION_DATA", new VideoConversation(unknown));
        ActivityController<GroupCallActivity> callScreen = Robolectric.buildActivity(GroupCallActivity.class, open).setup();
        try {
            AppTestSupport.idleUntil(() -> "No such video call.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            callScreen.pause().stop().destroy();
        }
    }

    /** Logs in as the user and follows the other through the app's follow call; returns the user's id. */
    private static long follow(String handle, long otherId) throws Exception {
        long id = AppTestSupport.logIn(handle).getUserId();
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        final boolean[] followed = new boolean[1];
        SocialRelations.followById(otherId).subscribe(r -> followed[0] = r.isSuccess(), e -> { });
        AppTestSupport.idleUntil(() -> followed[0]);
        return id;
    }

    /** The logged-in user's chat with the friend, opened the way the inbox opens it. */
    private MessageListActivity openChat(long friendId) throws Exception {
        Intent open = ChatServerProbe.openChatWith(DaoFactory.getResourceDao().getCurrentUser(), friendId);
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        return chatScreen.get();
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
