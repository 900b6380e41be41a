package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.conversationdetail.group.GroupDetailActivity;
import com.talnenia.directly.wrapper.conversationdetail.groupnotice.GroupNoticeActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.AppInitHelper;
import app.media.ChatSessionManager;
import app.media.ConversationListAdapter;
import app.media.ServiceRegistry;

/**
 * From the chat inbox's "+" a user makes a group with two others; the group chat opens and a
 * text sent there reaches the members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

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
        final SelectUserGroupActivity picker = AppTestSupport.open(SelectUserGroupActivity.class, pick);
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
        // the group is made with the name the app gives it: the owner's nickname, then each member it knows
        assertTrue(group, group.contains("\"name\":\"j35_owner"));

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
    @Test
    public void typingAtPicksAMemberAndOnlyMentionsLeftInTheTextAreSent() throws Exception {
        long amy = AppTestSupport.logIn("j35_amy").getUserId();
        long bo = AppTestSupport.logIn("j35_bo").getUserId();
        User me = AppTestSupport.logIn("j35_host");
        openGroup(me, amy, bo);
        MessageListActivity chat = chatScreen.get();
        EditText editor = (EditText) chat.findViewById(R.id.edit_sender);
        type(editor, "hi ");
        mention(chat, editor, amy);
        type(editor, " and ");
        mention(chat, editor, bo);
        // one backspace over the second mention's end mark takes the whole mention back
        editor.getText().delete(editor.length() - 1, editor.length());
        assertTrue(editor.getText().toString(), editor.getText().toString().endsWith(" and "));
        chat.findViewById(R.id.tv_send).performClick();

        final JsonArray[] mentioned = new JsonArray[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JsonObject page = new JsonParser().parse(ChatServerProbe.get("j35_amy",
                        "/rest/lives/v1/im/receive/messages/group?cursor=0")).getAsJsonObject().getAsJsonObject("result");
                for (JsonElement m : page.getAsJsonArray("content")) {
                    JsonObject sent = new JsonParser().parse(m.getAsJsonObject().get("msg").getAsString()).getAsJsonObject();
                    if (sent.has("content") && sent.get("content").getAsString().startsWith("hi @")) {
                        JsonObject ext = new JsonParser().parse(sent.get("ext").getAsString()).getAsJsonObject();
                        mentioned[0] = ext.getAsJsonArray("mention");
                    }
                }
                return mentioned[0] != null;
            }
        });
        assertEquals(1, mentioned[0].size());
        assertEquals(amy, mentioned[0].get(0).getAsLong());
    }

    @Test
    public void aBlankGroupNameIsNotSentAndANewOneIsAsIsTheNotice() throws Exception {
        long b = AppTestSupport.logIn("j35_kim").getUserId();
        long c = AppTestSupport.logIn("j35_lee").getUserId();
        User me = AppTestSupport.logIn("j35_namer");
        final String groupId = openGroup(me, b, c);
        GroupDetailActivity screen = groupDetail(groupId);
        EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
        AppTestSupport.idleUntil(() -> "j35_namer".equals(nickname.getText().toString()));
        EditText name = (EditText) screen.findViewById(R.id.aet_group_name);
        name.setText("Weekend crew");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ChatServerProbe.get("j35_kim", "/rest/group/" + groupId).contains("Weekend crew");
            }
        });
        name.setText("   ");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String group = ChatServerProbe.get("j35_kim", "/rest/group/" + groupId);
        assertTrue(group, group.contains("Weekend crew"));

        // the owner's notice, from the detail's notice row, is saved for the members
        screen.findViewById(R.id.rl_notice_group).performClick();
        GroupNoticeActivity notice = AppTestSupport.open(GroupNoticeActivity.class, shadowOf(screen).getNextStartedActivity());
        ((EditText) notice.findViewById(R.id.et_notice_content)).setText("Bring snacks");
        notice.findViewById(R.id.tv_done).performClick();
        AppTestSupport.idleUntil(() -> ChatServerProbe.get("j35_lee", "/rest/group/" + groupId).contains("Bring snacks"));

        // the owner's 39-character nickname in the group shows among the members on another member's group detail
        String nick = "Keeper of the snacks for the weekend 39";
        nickname.setText(nick);
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(() -> memberNames((RecyclerView) screen.findViewById(R.id.rv_member_list)).contains(nick));
        ((EditText) chatScreen.get().findViewById(R.id.edit_sender)).setText("see you");
        chatScreen.get().findViewById(R.id.tv_send).performClick();
        AppTestSupport.idleUntil(() -> ChatServerProbe.get("j35_kim", "/rest/lives/v1/im/receive/messages/group?cursor=0").contains("see you"));
        chatScreen.pause().stop().destroy();
        chatScreen = null;
        ServiceRegistry.getMusicService().logout();
        ServiceRegistry.getMusicService().login(AppTestSupport.logIn("j35_kim"));
        // the other member gets the group with the text, opens its chat (which fetches the members), then its detail
        AppTestSupport.idleUntil(() -> ChatSessionManager.getInstance().getConversation(groupId) != null);
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("id", groupId)).setup();
        RecyclerView members = (RecyclerView) groupDetail(groupId).findViewById(R.id.rv_member_list);
        AppTestSupport.idleUntil(() -> memberNames(members).contains(nick));
        // kim's open inbox shows the name the owner gives the group later
        ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class).setup().get();
        ChatServerProbe.call("j35_namer", "PUT", "/rest/group/" + groupId + "/name?name=Night+crew");
        AppTestSupport.idleUntil(() -> "Night crew".equals(inboxName(inbox, groupId)));
    }

    /** The name the chat's row in the inbox shows, as the list's adapter binds it. */
    private static String inboxName(ConversationFriendListActivity inbox, String id) {
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_chat_conversation);
        ConversationListAdapter rows = (ConversationListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (id.equals(rows.getConversationId(i))) {
                RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
                rows.bindViewHolder(row, i);
                return ((TextView) row.itemView.findViewById(R.id.tx_username)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Nicknames changed after the members' phones held the group reach those phones: a member sets his, the
     * owner sets hers, then clears it; each phone's group detail and chat show the names as they stand, and at
     * phone size a received message shows its time and its sender's name above its bubble.
     */
    @Test
    public void nicknamesChangedLaterReachThePhonesThatHeldTheGroup() throws Exception {
        long jon = AppTestSupport.logIn("j35_jon").getUserId();
        long kay = AppTestSupport.logIn("j35_kay").getUserId();
        User owner = AppTestSupport.logIn("j35_ines");
        long inesId = owner.getUserId();
        String groupId = openGroup(owner, jon, kay);
        send("hello from ines");
        holdGroupAs("j35_kay", groupId);
        setNickname(holdGroupAs("j35_jon", groupId), "Jon on drums");
        send("hello from jon");
        String ines = "Ines on the tuning fork";
        setNickname(holdGroupAs("j35_ines", groupId), ines);
        RecyclerView kays = holdGroupAs("j35_kay", groupId);
        AppTestSupport.idleUntil(() -> memberNames(kays).contains(ines) && memberNames(kays).contains("Jon on drums"));
        ViewGroup first = rowOf("hello from ines");
        ViewGroup next = rowOf("hello from jon");
        assertEquals(ines, ((TextView) first.findViewById(NAME)).getText().toString());
        assertEquals("Jon on drums", ((TextView) next.findViewById(NAME)).getText().toString());
        assertTrue(above(first, TIME) && above(first, NAME) && above(next, NAME));
        // her avatar shows beside her text: a tap opens her profile, a long-press mentions her in the field
        View avatar = first.findViewById(AVATAR);
        assertTrue(tapSized(avatar));
        avatar.performClick();
        assertEquals(inesId, shadowOf(chatScreen.get()).getNextStartedActivity().getLongExtra("USER_ID", -1));
        avatar.performLongClick();
        String field = ((EditText) chatScreen.get().findViewById(R.id.edit_sender)).getText().toString();
        assertTrue(field, field.contains("@" + ines));
        // the group detail shows each member's avatar, and a tap on one opens that member's profile
        kays.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        kays.layout(0, 0, 360, 640);
        for (int i = 0; i < 3; i++) {
            assertTrue(tapSized(kays.getChildAt(i).findViewById(AVATAR)));
        }
        kays.getChildAt(0).findViewById(AVATAR).performClick();
        assertEquals(inesId, shadowOf((Activity) kays.getContext()).getNextStartedActivity().getLongExtra("USER_ID", -1));

        RecyclerView hers = holdGroupAs("j35_ines", groupId);
        AppTestSupport.idleUntil(() -> memberNames(hers).contains("Jon on drums"));
        assertTrue(above(rowOf("hello from ines"), TIME));
        setNickname(hers, "");
        for (String handle : new String[]{"j35_kay", "j35_jon"}) {
            RecyclerView members = holdGroupAs(handle, groupId);
            AppTestSupport.idleUntil(() -> memberNames(members).contains("j35_ines"));
        }
    }

    /** The owner adds a member with the open detail's add cell, then removes one with its remove cell; the detail shows each. */
    @Test
    public void theOpenDetailShowsAMemberAddedAndOneRemoved() throws Exception {
        long ann = AppTestSupport.logIn("j35_ann").getUserId();
        long ben = AppTestSupport.logIn("j35_ben").getUserId();
        long cy = AppTestSupport.logIn("j35_cy").getUserId();
        String groupId = openGroup(AppTestSupport.logIn("j35_olga"), ann, ben);
        RecyclerView members = (RecyclerView) groupDetail(groupId).findViewById(R.id.rv_member_list);
        AppTestSupport.idleUntil(() -> memberNames(members).contains("j35_ben"));
        tapCell(members, 2);
        assertEquals(1, shadowOf((Activity) members.getContext()).getNextStartedActivity().getIntExtra("fragment_mode", -1));
        ChatSessionManager.getInstance().addGroupMembers(groupId, Collections.singletonList(cy), "");
        AppTestSupport.idleUntil(() -> memberNames(members).contains("j35_cy"));
        tapCell(members, 1);
        Intent remove = shadowOf((Activity) members.getContext()).getNextStartedActivity();
        assertTrue(remove.getStringArrayListExtra("members").contains(String.valueOf(cy)));
        ChatSessionManager.getInstance().removeGroupMembers(groupId, Collections.singletonList(ann), "");
        AppTestSupport.idleUntil(() -> !memberNames(members).contains("j35_ann"));
    }

    /** Taps the member grid's cell so many places from its end (1: remove, 2: add), laid out at phone size. */
    private static void tapCell(RecyclerView members, int fromEnd) {
        members.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 360, 640);
        members.getChildAt(members.getChildCount() - fromEnd).findViewById(AVATAR).performClick();
    }

    private static final int NAME = com.talnenia.directly.ui.R.id.tx_msg_receive_name;
    private static final int TIME = com.talnenia.directly.ui.R.id.tx_time;
    private static final int AVATAR = com.talnenia.directly.ui.R.id.img_usericon;

    /** The view shows its placeholder at a size a finger hits (32dp or more each way). */
    static boolean tapSized(View view) {
        float min = 32 * view.getResources().getDisplayMetrics().density;
        return view.isShown() && view.getBackground() != null && view.getWidth() >= min && view.getHeight() >= min;
    }

    /** The row of the open chat, laid out at phone size, whose bubble shows the text, once it shows. */
    private ViewGroup rowOf(String text) throws Exception {
        return rowOf(chatScreen.get(), text);
    }

    static ViewGroup rowOf(MessageListActivity screen, String text) throws Exception {
        ViewGroup[] row = new ViewGroup[1];
        AppTestSupport.idleUntil(() -> (row[0] = shownRow(screen, text)) != null);
        return row[0];
    }

    private static ViewGroup shownRow(MessageListActivity screen, String text) {
        RecyclerView chat = (RecyclerView) screen.findViewById(R.id.recycler);
        chat.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 360, 640);
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView bubble = (TextView) chat.getChildAt(i).findViewById(com.talnenia.directly.ui.R.id.tx_chatmsgtxt);
            if (bubble != null && text.equals(bubble.getText().toString())) {
                return (ViewGroup) chat.getChildAt(i);
            }
        }
        return null;
    }

    /** The row's view shows above the row's bubble. */
    private static boolean above(ViewGroup row, int id) {
        Rect bubble = new Rect();
        row.offsetDescendantRectToMyCoords(row.findViewById(com.talnenia.directly.ui.R.id.tx_chatmsgtxt), bubble);
        View view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.getBottom() <= bubble.top;
    }

    /** The user's phone opens the group's chat and its detail; returns the detail's member list once it is full. */
    private RecyclerView holdGroupAs(String handle, String groupId) throws Exception {
        chatScreen.pause().stop().destroy();
        ServiceRegistry.getMusicService().logout();
        ServiceRegistry.getMusicService().login(AppTestSupport.logIn(handle));
        AppTestSupport.idleUntil(() -> ChatSessionManager.getInstance().getConversation(groupId) != null);
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("id", groupId)).setup();
        RecyclerView members = (RecyclerView) groupDetail(groupId).findViewById(R.id.rv_member_list);
        AppTestSupport.idleUntil(() -> members.getAdapter().getItemCount() >= 3);
        return members;
    }

    /** The nickname typed in the member list's detail and saved with Done; waits until the detail shows it saved. */
    private static void setNickname(RecyclerView members, String nickname) throws Exception {
        EditText field = (EditText) ((Activity) members.getContext()).findViewById(R.id.et_nickname);
        AppTestSupport.idleUntil(() -> field.length() > 0);
        String before = field.getText().toString();
        field.setText(nickname);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.idleUntil(() -> !memberNames(members).contains(before));
    }

    /** The text sent from the open chat, once the server holds it for the group. */
    private void send(String text) throws Exception {
        ((EditText) chatScreen.get().findViewById(R.id.edit_sender)).setText(text);
        chatScreen.get().findViewById(R.id.tv_send).performClick();
        AppTestSupport.idleUntil(() -> ChatServerProbe.get("j35_kay", "/rest/lives/v1/im/receive/messages/group?cursor=0").contains(text));
    }

    /** The names the member list's rows show, each as its adapter binds it. */
    private static List<String> memberNames(RecyclerView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            TextView name = (TextView) row.itemView.findViewById(R.id.tx_username);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    private static GroupDetailActivity groupDetail(String groupId) {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        detail.putExtra("EXTRA_CONVERSATION_ID", groupId);
        return AppTestSupport.open(GroupDetailActivity.class, detail);
    }

    /** The user makes a group with the two others from the inbox's "+" and opens its chat; returns its id. */
    private String openGroup(User me, long b, long c) throws Exception {
        AppInitHelper.initAfterLaunch(RuntimeEnvironment.getApplication());
        ServiceRegistry.getMusicService().login(me);
        ConversationFriendListActivity inbox = Robolectric.buildActivity(ConversationFriendListActivity.class)
                .setup().get();
        inbox.findViewById(R.id.btn_img_add).performClick();
        Intent pick = shadowOf(inbox).getNextStartedActivity();
        final SelectUserGroupActivity picker = AppTestSupport.open(SelectUserGroupActivity.class, pick);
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
        chatScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        return open.getStringExtra("id");
    }

    /** Types the text where the cursor is, the cursor moving on behind it. */
    private static void type(EditText editor, String text) {
        editor.setSelection(editor.length());
        editor.append(text);
        editor.setSelection(editor.length());
    }

    /** Types "@": the chat opens the member picker for a mention, and the member is picked there. */
    private static void mention(MessageListActivity chat, EditText editor, long member) {
        type(editor, "@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SelectUserGroupActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.requestCode);
        assertEquals(5, pick.intent.getIntExtra("fragment_mode", -1));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("userId", member));
    }
}
