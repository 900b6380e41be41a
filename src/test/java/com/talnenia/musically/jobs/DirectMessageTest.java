package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseActivity;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.conversationlist.friend.ConversationFriendListActivity;
import com.talnenia.directly.wrapper.conversationlist.stranger.ConversationStrangerListActivity;
import com.talnenia.directly.wrapper.messagelist.MessageListActivity;
import com.talnenia.directly.wrapper.search.user.SearchUserActivity;
import com.talnenia.directly.wrapper.selectusergroup.SelectUserGroupActivity;
import com.talnenia.directly.wrapper.selectusergroup.SelectUserGroupFragment;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.profile.ProfileActivity;
import com.talnenia.musically.uikit.widget.MusSearchView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ChatSessionManager;
import app.media.ConversationListAdapter;
import app.media.ConversationManager;
import app.media.EventBus;
import app.media.MediaChooser;
import app.media.MediaGroupStore;
import app.media.MediaSelection;
import app.media.Messenger;
import app.media.ObjectStore;
import app.media.ServiceRegistry;
import stubserver.MessengerServer;

/**
 * From the chat inbox, a user opens a chat with another (as the profile's "message" button
 * does), types a text and sends it; the chat server holds it for the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageTest {

    private ActivityController<MessageListActivity> chatScreen;

    /** The chat screen closes after each test: the app opens only one at a time. */
    @After
    public void closeChat() {
        if (chatScreen != null) {
            chatScreen.pause().stop().destroy();
        }
        AppTestSupport.closeScreens();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    /** A followed user's profile shows Message beside Unfollow; a tap on it opens the chat with them. */
    @Test
    public void theMessageBesideAFollowedUsersUnfollowOpensTheChat() throws Exception {
        long followedId = AppTestSupport.logIn("j34_followed").getUserId();
        DiscoverStand.call(DiscoverStand.session("j34_follower"), "/rest/nav/follow?incomingId=" + followedId, "{}");
        ProfileActivity profile = FollowTest.openProfileAs("j34_follower", followedId, "@j34_followed");
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().login(AppTestSupport.logIn("j34_follower"));
        View message = profile.findViewById(com.talnenia.musically.R.id.send_msg);
        AppTestSupport.idleUntil(message::isShown);
        assertTrue("no Unfollow beside Message", profile.findViewById(com.talnenia.musically.R.id.unfollow_user).isShown());
        AppTestSupport.enableClicks();
        message.performClick();
        AppTestSupport.idleUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(MessageListActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textSentFromChatReachesTheOtherUser() throws Exception {
        final long friendId = AppTestSupport.logIn("j34_friend").getUserId();
        User me = AppTestSupport.logIn("j34_sender");
        Intent open = ChatServerProbe.openChatWith(me, friendId);
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        final String sessionId = open.getStringExtra("id");
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        MessageListActivity chat = chatScreen.get();
        assertEquals(View.GONE, chat.findViewById(R.id.view_giphylayout).getVisibility());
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

    /** A change of the open chat that arrives while the chat's own copy was reloaded as missing is taken in. */
    @Test
    public void aChangeOfTheOpenChatArrivingWhileItsCopyIsMissingIsTakenIn() throws Exception {
        long otherId = AppTestSupport.logIn("j34_change_other").getUserId();
        String sessionId = openChat(AppTestSupport.logIn("j34_change_me"), otherId);
        // the unread-count reload leaves the chat's copy null when the store has none at that moment
        Field copy = MessageListActivity.class.getDeclaredField("conversation");
        copy.setAccessible(true);
        copy.set(chatScreen.get(), null);
        Conversation changed = ChatSessionManager.getInstance().getConversation(sessionId);
        Method notify = ChatSessionManager.class.getDeclaredMethod("notifyConversationChanged", Conversation.class, boolean.class);
        notify.setAccessible(true);
        notify.invoke(ChatSessionManager.getInstance(), changed, true);
        assertTrue(changed == copy.get(chatScreen.get()));
    }

    /** The chat's photo picker, restored after the app's process was gone, closes instead of crashing. */
    @Test
    public void thePhotoPickerRestoredAfterTheProcessWasGoneCloses() {
        Bundle saved = new Bundle();
        saved.putString("ACTIVITY_RESUME", "j34-picker-of-a-gone-process");
        ActivityController<PhotoChooseActivity> picker = Robolectric.buildActivity(PhotoChooseActivity.class).create(saved);
        assertTrue(picker.get().isFinishing());
        picker.destroy();
    }

    /** Restored on another folder than the one a pick was made in, the picker still takes picks up to its limit. */
    @Test
    public void thePhotoPickerRestoredOnAnotherFolderTakesPicksUpToItsLimit() {
        PhotoChooseScenario.Criterion criterion = PhotoChooseScenario.Criterion.create(2, "j34-picker-two-folders");
        MediaGroupStore model = new MediaGroupStore(criterion);
        model.currentFolder = "Camera";
        MediaInfo here = new MediaInfo();
        here.path = "/sdcard/DCIM/Camera/here.jpg";
        here.folderName = "Camera";
        MediaInfo there = new MediaInfo();
        there.path = "/sdcard/Pictures/there.jpg";
        there.folderName = "Pictures";
        model.addImages(new ArrayList<>(Arrays.asList(here, there)), false);
        there.setSelectedAndSync(true, criterion.uuidIdentifier);
        // the picker was left on Camera with one of its two picks made in Pictures, and is recreated
        ObjectStore.getInstance().put(criterion.uuidIdentifier, model);
        Bundle saved = new Bundle();
        saved.putString("ACTIVITY_RESUME", criterion.uuidIdentifier);
        ActivityController<PhotoChooseActivity> picker = Robolectric.buildActivity(PhotoChooseActivity.class).create(saved);
        RecyclerView grid = (RecyclerView) picker.get().findViewById(com.talnenia.directly.gallery.R.id.rv_photos);
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(cell, 0);
        cell.itemView.findViewById(com.talnenia.directly.gallery.R.id.select_indicator).performClick();
        assertTrue(here.isSelected);
        assertEquals(2, MediaChooser.getInstance().getSelection(criterion.uuidIdentifier).size());
        picker.destroy();
    }

    @Test
    public void aTextToSomeoneWhoBlockedTheSenderFailsAndOnlyItsRowOffersResend() throws Exception {
        long blockerId = AppTestSupport.logIn("j34_blocker").getUserId();
        User me = AppTestSupport.logIn("j34_blocked");
        String sessionId = openChat(me, blockerId);
        MessageListActivity chat = chatScreen.get();
        send(chat, "before the block");
        awaitStatus(sessionId, "before the block", 2);
        // the other user blocks the sender on their own device
        ChatServerProbe.get("j34_blocker", "/rest/nav/block?incomingId=" + me.getUserId());
        send(chat, "after the block");
        Message refused = awaitStatus(sessionId, "after the block", 3);
        assertTrue(refused.getSendFailReason() != null && refused.getSendFailReason().isBecauseNotFriend());
        assertFalse(received("j34_blocker").contains("after the block"));
        assertEquals(View.VISIBLE, resendButtonOf(chat, "after the block").getVisibility());
        assertTrue(resendButtonOf(chat, "before the block").getVisibility() != View.VISIBLE);
    }

    @Test
    public void aRefusedTextGoesOutFromItsRowsResendOnceTheBlockIsLifted() throws Exception {
        long friendId = AppTestSupport.logIn("j34_unblocker").getUserId();
        User me = AppTestSupport.logIn("j34_patient");
        String sessionId = openChat(me, friendId);
        MessageListActivity chat = chatScreen.get();
        ChatServerProbe.get("j34_unblocker", "/rest/nav/block?incomingId=" + me.getUserId());
        send(chat, "held back");
        awaitStatus(sessionId, "held back", 3);
        ChatServerProbe.get("j34_unblocker", "/rest/nav/unblock?incomingId=" + me.getUserId());

        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(0);
        assertEquals("held back", ((TextView) row.findViewById(com.talnenia.directly.ui.R.id.tx_chatmsgtxt)).getText().toString());
        row.findViewById(com.talnenia.directly.ui.R.id.btn_resend).performClick();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return received("j34_unblocker").contains("held back");
            }
        });
    }

    @Test
    public void blankOrOverlongTextStaysInTheEditorAndIsNotSent() throws Exception {
        long readerId = AppTestSupport.logIn("j34_reader").getUserId();
        User me = AppTestSupport.logIn("j34_writer");
        String sessionId = openChat(me, readerId);
        MessageListActivity chat = chatScreen.get();
        EditText editor = (EditText) chat.findViewById(R.id.edit_sender);
        send(chat, "   ");
        assertEquals("   ", editor.getText().toString());
        // 1025 two-byte letters: 2050 bytes, over the 2048 a text may carry
        StringBuilder overlong = new StringBuilder();
        for (int i = 0; i < 1025; i++) {
            overlong.append('\u00e9');
        }
        send(chat, overlong.toString());
        assertEquals(overlong.toString(), editor.getText().toString());
        send(chat, "short enough");
        awaitStatus(sessionId, "short enough", 2);
        assertEquals(1, ChatSessionManager.getInstance().getMessagesByConversation(sessionId).size());
        String inbox = received("j34_reader");
        assertEquals(inbox, 1, inbox.split("\"mid\":", -1).length - 1);
    }

    @Test
    public void aTextSentWithAnOutdatedTokenGoesOutOnARenewedOne() throws Exception {
        long listenerId = AppTestSupport.logIn("j34_listener").getUserId();
        User me = AppTestSupport.logIn("j34_talker");
        String sessionId = openChat(me, listenerId);
        ConversationBean stored = ChatSessionManager.getInstance().getUserDataStore().getConversation(sessionId);
        stored.setToken("outdated");
        ChatSessionManager.getInstance().getUserDataStore().saveConversation(stored);

        send(chatScreen.get(), "on a renewed token");
        awaitStatus(sessionId, "on a renewed token", 2);
        assertTrue(received("j34_listener").contains("on a renewed token"));
        assertFalse("outdated".equals(ConversationManager.getInstance().getConversationToken(sessionId)));
    }

    @Test
    public void aChatWithSomeoneWhoDoesNotFollowBackIsListedUnderStrangers() throws Exception {
        long strangerId = AppTestSupport.logIn("j34_stranger").getUserId();
        long mutualId = AppTestSupport.logIn("j34_mutual").getUserId();
        User me = AppTestSupport.logIn("j34_social");
        ChatServerProbe.get("j34_social", "/rest/nav/follow?incomingId=" + mutualId);
        ChatServerProbe.get("j34_mutual", "/rest/nav/follow?incomingId=" + me.getUserId());
        final String strangerChat = openChat(me, strangerId);
        send(chatScreen.get(), "hello stranger");
        awaitStatus(strangerChat, "hello stranger", 2);
        final String friendChat = openChat(me, mutualId);
        send(chatScreen.get(), "hello friend");
        awaitStatus(friendChat, "hello friend", 2);
        chatScreen.pause().stop().destroy();
        chatScreen = null;

        final ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        final RecyclerView friends = (RecyclerView) inbox.findViewById(R.id.recycler_chat_conversation);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                inbox.refreshConversations();
                return listed(friends).contains(friendChat);
            }
        });
        assertFalse(listed(friends).contains(strangerChat));
        // each row shows its chat's last text
        AppTestSupport.idleUntil(() -> rows(friends).contains("hello friend"));

        ConversationStrangerListActivity strangers = Robolectric.buildActivity(ConversationStrangerListActivity.class)
                .setup().get();
        RecyclerView others = (RecyclerView) strangers.findViewById(R.id.recycler);
        ((ConversationListAdapter) others.getAdapter()).reload();
        assertTrue(listed(others).contains(strangerChat));
        assertFalse(listed(others).contains(friendChat));
        assertTrue(rows(others).contains("hello stranger"));
    }

    /**
     * A's texts reach B: once B is the app's user, B's inbox lists the chat with both texts (the chat
     * polls at the server's interval, and B's long connection is open on B's own channel); B's
     * answer then reaches A.
     */
    @Test
    public void textsReachTheOtherUsersInboxAndTheAnswerComesBack() throws Exception {
        final long bId = AppTestSupport.logIn("j34_b").getUserId();
        User a = AppTestSupport.logIn("j34_a");
        ChatServerProbe.get("j34_a", "/rest/nav/follow?incomingId=" + bId);
        ChatServerProbe.get("j34_b", "/rest/nav/follow?incomingId=" + a.getUserId());
        final String sessionId = openChat(a, bId);
        send(chatScreen.get(), "first from a");
        send(chatScreen.get(), "second from a");
        // and a photo picked in the gallery, handed back as the gallery's preview hands it
        chatScreen.get().findViewById(R.id.btn_picture).performClick();
        MediaInfo photo = new MediaInfo();
        photo.scaledPath = photo.thumbPath = photoFile().getPath();
        photo.width = photo.height = 8;
        EventBus.getInstance().post(new MediaSelection(((PhotoChooseScenario.Criterion) ObjectStore.getInstance()
                .get("SELECT_CRITERION")).uuidIdentifier, Collections.singletonList(photo)));
        awaitStatus(sessionId, "first from a", 2);
        awaitStatus(sessionId, "second from a", 2);
        // each message is a row of its own height: both texts show on one screen
        RecyclerView messages = (RecyclerView) chatScreen.get().findViewById(R.id.recycler);
        phoneSize(messages);
        assertTrue(messages.getChildCount() >= 2);
        AppTestSupport.idleUntil(() -> held(sessionId).contains("photo: 2"));
        openChatAs("j34_b");
        // a long connection lost earlier in this JVM is retried by the app 1 s later on its own looper, which
        // Robolectric's paused clock never runs (and clears at each test's end): the app's retry is made here
        Messenger.getInstance().reconnect();
        AppTestSupport.idleUntil(() -> MessengerServer.publish(true, "j34", "direct:" + bId, new JsonObject()) == 1);
        final ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        AppTestSupport.idleUntil(() -> {
            inbox.refreshConversations();
            return listed((RecyclerView) inbox.findViewById(R.id.recycler_chat_conversation)).contains(sessionId)
                    && held(sessionId).contains("second from a") && held(sessionId).contains("first from a")
                    && held(sessionId).contains("photo: 2 http");
        });
        // the chat opens at its first unread message, as B's phone holds it
        AppTestSupport.idleUntil(() -> {
            Message first = ChatSessionManager.getInstance().getConversation(sessionId).getFirstUnreadMessage();
            return first != null && "first from a".equals(first.getContent());
        });
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("id", sessionId)).setup();
        // at phone size A's text shows A's avatar, and a tap on it opens A's profile
        View avatar = GroupChatTest.rowOf(chatScreen.get(), "second from a").findViewById(com.talnenia.directly.ui.R.id.img_usericon);
        assertTrue(GroupChatTest.tapSized(avatar));
        avatar.performClick();
        Intent profile = shadowOf(chatScreen.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(a.getUserId().longValue(), profile.getLongExtra("USER_ID", -1));
        send(chatScreen.get(), "answer from b");
        awaitStatus(sessionId, "answer from b", 2);
        openChatAs("j34_a");
        AppTestSupport.idleUntil(() -> held(sessionId).contains("answer from b"));
        // read from A's phone after the login, newest first: the chat's reversed list shows it oldest at the top
        String reread = held(sessionId);
        assertTrue(reread, reread.indexOf("answer from b") < reread.indexOf("second from a")
                && reread.indexOf("second from a") < reread.indexOf("first from a"));
    }

    /**
     * The user's mutual follows are the chat's friends: the inbox's "+" picker and its search list
     * them, and a user picked in the search for people opens that user's profile.
     */
    @Test
    public void theInboxPickerAndSearchListMutualFollowsAndAPickedUserOpensTheProfile() throws Exception {
        long palId = AppTestSupport.logIn("j34_pal").getUserId();
        User me = AppTestSupport.logIn("j34_seeker");
        ChatServerProbe.get("j34_seeker", "/rest/nav/follow?incomingId=" + palId);
        ChatServerProbe.get("j34_pal", "/rest/nav/follow?incomingId=" + me.getUserId());
        openChatAs("j34_seeker");
        ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class).setup().get();
        inbox.findViewById(R.id.btn_img_add).performClick();
        final SelectUserGroupActivity picker = AppTestSupport.open(SelectUserGroupActivity.class,
                shadowOf(inbox).getNextStartedActivity());
        AppTestSupport.idleUntil(() -> rows((RecyclerView) picker.findViewById(R.id.recycler)).contains("j34_pal"));

        inbox.findViewById(R.id.btn_search).performClick();
        SelectUserGroupActivity search = AppTestSupport.open(SelectUserGroupActivity.class,
                shadowOf(inbox).getNextStartedActivity());
        // typed once the screen holds the follows it searches (they load off the main thread)
        final Field sections = SelectUserGroupFragment.class.getDeclaredField("allItems");
        sections.setAccessible(true);
        final Object fragment = search.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        AppTestSupport.idleUntil(() -> !((Map) sections.get(fragment)).isEmpty());
        ((MusSearchView) search.findViewById(R.id.edit_search)).getSearchView().setText("j34_pa");
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.recycler);
        AppTestSupport.idleUntil(() -> found.getAdapter().getItemCount() > 1);
        // laid out at phone size: the match, and under it the row that searches the people of the app for the text
        phoneSize(found);
        assertTrue(texts(found).contains("j34_pal"));
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        final RecyclerView people = (RecyclerView) Robolectric.buildActivity(SearchUserActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get().findViewById(R.id.rv_list);
        AppTestSupport.idleUntil(() -> rows(people).contains("j34_pal"));
        phoneSize(people);
        people.getChildAt(0).performClick();
        Intent profile = shadowOf((Activity) people.getContext()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(palId, profile.getLongExtra("USER_ID", -1));
    }

    /** Lays the list out as a phone screen (360 x 640) shows it. */
    private static void phoneSize(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
    }

    /** The texts of a list's rows, each as its adapter binds it. */
    private static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.append(texts(row.itemView));
        }
        return texts.toString();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The chat user signs out, as the app's sign-out does, and the account logs in as the main screen logs it in. */
    private void openChatAs(String handle) throws Exception {
        if (chatScreen != null) {
            chatScreen.pause().stop().destroy();
            chatScreen = null;
        }
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().logout();
        ServiceRegistry.getMusicService().login(AppTestSupport.logIn(handle));
    }

    /** The chat's texts as the app holds them, a photo as "photo:" with its status and its files' addresses. */
    private static String held(String sessionId) {
        StringBuilder texts = new StringBuilder();
        for (Message m : ChatSessionManager.getInstance().getMessagesByConversation(sessionId)) {
            if (m.getMsgType() == 2) {
                texts.append("photo: ").append(m.getNetStatus());
                for (BaseFileModel file : m.getFileList()) {
                    texts.append(' ').append(file.getRemoteURL());
                }
            } else {
                texts.append(m.getContent());
            }
            texts.append('\n');
        }
        return texts.toString();
    }

    /** A small PNG on the device's storage, as the gallery lists it. */
    private static File photoFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "j34_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Logs the user in to chat and opens the chat with the other as the profile's "message" does; returns its id. */
    private String openChat(User me, long otherId) throws Exception {
        if (chatScreen != null) {
            chatScreen.pause().stop().destroy();
            chatScreen = null;
        }
        Intent open = ChatServerProbe.openChatWith(me, otherId);
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        return open.getStringExtra("id");
    }

    private static void send(MessageListActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_sender)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /** Waits until the app's copy of the text has the net status (2 sent, 3 failed); returns it. */
    private static Message awaitStatus(final String sessionId, final String text, final int status) throws Exception {
        final Message[] found = new Message[1];
        try {
            AppTestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    List<Message> messages = ChatSessionManager.getInstance().getMessagesByConversation(sessionId);
                    // a copy: the app adds to its list on its own threads while this reads it
                    for (Message m : messages == null ? new ArrayList<Message>() : new ArrayList<Message>(messages)) {
                        if (text.equals(m.getContent()) && m.getNetStatus() == status) {
                            found[0] = m;
                        }
                    }
                    return found[0] != null;
                }
            });
        } catch (AssertionError timedOut) {
            // what the app holds instead, for a run that does not get there
            StringBuilder held = new StringBuilder();
            List<Message> messages = ChatSessionManager.getInstance().getMessagesByConversation(sessionId);
            for (Message m : messages == null ? new ArrayList<Message>() : messages) {
                held.append(" [").append(m.getContent()).append(": ").append(m.getNetStatus()).append(']');
            }
            throw new AssertionError("\"" + text + "\" never reached status " + status + "; held:" + held, timedOut);
        }
        return found[0];
    }

    /** The resend button of the chat row that shows the text, as the chat's list binds that row. */
    private static View resendButtonOf(MessageListActivity chat, String text) {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView shown = (TextView) row.itemView.findViewById(com.talnenia.directly.ui.R.id.tx_chatmsgtxt);
            if (shown != null && text.equals(shown.getText().toString())) {
                return row.itemView.findViewById(com.talnenia.directly.ui.R.id.btn_resend);
            }
        }
        throw new AssertionError("no chat row shows " + text);
    }

    /** The conversation ids a conversation list shows. */
    private static List<String> listed(RecyclerView list) {
        ConversationListAdapter adapter = (ConversationListAdapter) list.getAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getConversationId(i) != null) {
                ids.add(adapter.getConversationId(i));
            }
        }
        return ids;
    }

    private static String received(String handle) throws Exception {
        return ChatServerProbe.get(handle, "/rest/lives/v1/im/receive/messages?cursor=0");
    }
}
