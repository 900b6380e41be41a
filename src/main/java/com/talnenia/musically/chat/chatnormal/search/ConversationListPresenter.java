package com.talnenia.musically.chat.chatnormal.search;

import android.content.Context;

import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.event.model.ConversationEvent;
import com.talnenia.chatsdk.chat.event.model.MessageEvent;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.chat.chatnormal.view.ConversationListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a conversation list screen: loads the stored conversations of one relation (friends, or
 * the people the user does not know), newest first, with their unread total, and loads them again
 * whenever a conversation or message event arrives while registered. Rows of conversations that
 * left the list are dropped only while deleting is allowed (the screen is in the foreground);
 * until then they stay on screen.
 */
public class ConversationListPresenter {

    private final ConversationListView view;
    private final boolean friends;
    private boolean canDelete = false;
    /** The conversations the view shows, including dropped ones it was not yet allowed to remove. */
    private List<ChatBaseConversation> shown = new ArrayList<>();

    /** The list of friends' conversations. */
    public ConversationListPresenter(Context context, ConversationListView view) {
        this(context, view, true);
    }

    /**
     * @param context the screen; the lists come from the app-wide conversation store
     * @param friends true for the conversations with friends, false for those with people the user
     *                does not know
     */
    public ConversationListPresenter(Context context, ConversationListView view, boolean friends) {
        this.view = view;
        this.friends = friends;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Loads the list again. If shown conversations left it and deleting is allowed, each one is
     * passed to updateConversation and the rest goes to removeConversations; otherwise the list
     * goes to setConversations. The unread total of the list follows.
     */
    public void reload() {
        List<ChatBaseConversation> loaded = ChatConversationManager.getInstance().getConversationsByRelation(friends);
        List<ChatBaseConversation> dropped = new ArrayList<>();
        for (ChatBaseConversation conversation : shown) {
            if (indexOf(loaded, conversation.getConversationId()) < 0) {
                dropped.add(conversation);
            }
        }
        if (!dropped.isEmpty() && canDelete) {
            shown = new ArrayList<>(loaded);
            for (ChatBaseConversation conversation : dropped) {
                view.updateConversation(conversation);
            }
            view.removeConversations(loaded);
        } else {
            shown = new ArrayList<>(loaded);
            shown.addAll(dropped);
            view.setConversations(loaded);
        }
        int unread = 0;
        for (ChatBaseConversation conversation : loaded) {
            unread += conversation.getUnreadMsgCount();
        }
        view.setUnreadCount(unread);
    }

    /** A conversation was created or changed (title, icon, draft, relation). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationEvent(ConversationEvent event) {
        reload();
    }

    /** Messages were sent or received: last messages, times and unread counts changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        reload();
    }

    private static int indexOf(List<ChatBaseConversation> conversations, String conversationId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (MentionUtils.isSameString(conversations.get(i).getConversationId(), conversationId)) {
                return i;
            }
        }
        return -1;
    }
}
