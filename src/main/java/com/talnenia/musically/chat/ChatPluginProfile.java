package com.talnenia.musically.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.musically.musservice.domain.User;

import java.util.ArrayList;
import java.util.List;

import app.media.CallChatHelper;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ConversationListener;
import app.media.MusicalHelper;
import app.media.NoopAppBridge;
import app.media.UserRepository;

/**
 * The chat plugin's music service, loaded by class name (PluginInitializer): it hands the chat
 * session manager its host config, its notification helper and its user source, logs the app's user
 * in and out of chat (and gives the chat SDK its account), and opens the chat screens. What it leaves alone keeps NoopAppBridge's answers.
 */
public class ChatPluginProfile extends NoopAppBridge {

    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
        ChatSessionManager.getInstance().setConfig(this);
        ChatSessionManager.getInstance().setNotificationBuilder(new CallChatHelper());
        ChatSessionManager.getInstance().setDataRefresher(new UserRepository());
    }

    /**
     * The app's user becomes the chat user: same id, name, handle and avatar.
     */
    @Override
    public void login(User user) {
        com.talnenia.directly.core.logicmodel.User chatUser = new com.talnenia.directly.core.logicmodel.User();
        chatUser.setUserId(user.getUserId());
        chatUser.setNickName(user.getNickName());
        chatUser.setHandle(user.getHandle());
        chatUser.setIcon(user.getIconURL());
        ChatSessionManager.getInstance().login(chatUser);
        ChatAccountManager.getInstance().init(application, user.getUserId());
    }

    /**
     * The logged-in user's own channel on the long connection, where the chat's pushes arrive.
     */
    @Override
    public String getDirectTopic() {
        return "direct:" + ChatSessionManager.getInstance().getLoginUserId();
    }

    @Override
    public void logout() {
        ChatSessionManager.getInstance().logout();
    }

    /**
     * The server's "directly-inbox-config" switch turns chat on.
     */
    @Override
    public boolean isChatEnable() {
        return MusicalHelper.isDirectInboxEnabled();
    }

    @Override
    public int getGroupAndFollowFriendUnreadMsgCount() {
        return ChatSessionManager.getInstance().getConversationCount(true);
    }

    @Override
    public int getCloseNotificationUnreadMsgCount() {
        return ChatSessionManager.getInstance().getUnreadCount();
    }

    @Override
    public void openConversationPage(Activity activity) {
        ChatNavigator.openHomePage(activity);
    }

    /**
     * Opens the chat with the friend; a conversation not held yet is made first and opened once
     * it arrives.
     */
    @Override
    public void createDirectChat(Context context, final Long friendId) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        Conversation conversation = ChatSessionManager.getInstance().getConversationWith(friendId);
        if (conversation != null) {
            ChatNavigator.openMessageList(activity, conversation.getSessionId());
            return;
        }
        ChatSessionManager.getInstance().addChatListener(new ConversationListener() {
            @Override
            public void onConversationChanged(Conversation changed, boolean newMessage) {
                if (newMessage && changed.getMemberIds() != null && changed.getMemberIds().contains(friendId)) {
                    // removed after the listeners' loop: a removal inside it would break the loop
                    final ConversationListener self = this;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ChatSessionManager.getInstance().removeChatListener(self);
                        }
                    });
                    ChatNavigator.openMessageList(activity, changed.getSessionId());
                }
            }

            @Override
            public void onUnreadCountChanged(int unreadCount) {
            }

            @Override
            public void onUserChanged(String uid) {
            }

            @Override
            public void onTokenUpdated(TokenModel tokenInfo) {
            }

            @Override
            public void onCallStatusChanged(CallStatusModel callStatusInfo) {
            }
        });
        List<Long> members = new ArrayList<Long>();
        members.add(friendId);
        ChatSessionManager.getInstance().addConversationMembers(members, "");
    }

    /**
     * True when the relation list names the relation, e.g. ["FRIENDSHIP"] has "FRIENDSHIP".
     */
    public static boolean hasRelation(List<String> relations, String relation) {
        return relations != null && relations.contains(relation);
    }
}
