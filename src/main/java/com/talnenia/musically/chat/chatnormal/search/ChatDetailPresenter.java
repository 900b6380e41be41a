package com.talnenia.musically.chat.chatnormal.search;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.service.ChatMessageSQLiteService;
import com.talnenia.chatsdk.chat.event.model.MessageEvent;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.chat.chatnormal.view.ChatMessageView;
import com.talnenia.musically.chat.payload.MutableTypedPayload;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the chat detail screen: loads the conversation the intent names under
 * "chat_conversation_id", its recent messages and older history, and passes on messages of this
 * conversation as they are sent or received.
 */
public class ChatDetailPresenter {

    private static final long HISTORY_SIZE = 20;

    private final Activity activity;
    private final ChatMessageView view;
    private final String conversationId;
    private ChatBaseConversation conversation;
    private int unreadCount;

    public ChatDetailPresenter(Activity activity, ChatMessageView view) {
        this.activity = activity;
        this.view = view;
        this.conversationId = activity.getIntent().getStringExtra("chat_conversation_id");
    }

    public void start() {
        conversation = ChatConversationManager.getInstance().getConversation(conversationId);
        unreadCount = ChatConversationManager.getInstance().getUnreadNum(conversationId);
        List<ChatBaseMessage> messages = MessageManager.getInstance().getRecentMessages(conversationId);
        // Enough messages are loaded that the oldest unread one can be scrolled to.
        if (messages != null && unreadCount > messages.size()) {
            messages = MessageManager.getInstance().getFirstMessages(conversationId, unreadCount);
        }
        if (messages != null) {
            view.addMessages(messages);
        }
        view.removeMessage(unreadCount);
        if (conversation != null) {
            if (!MentionUtils.isBlank(conversation.getDraft())) {
                view.setMessageUuid(conversation.getDraft());
            }
            if (conversation.getMemberCount() != null) {
                view.updateMessageStatus(conversation.getMemberCount());
            }
        }
        ChatConversationManager.getInstance().markWorking(conversationId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public ChatBaseUser getOwner() {
        return conversation == null ? null : conversation.getConversationOwner();
    }

    /** The ids of the members (other than the current user) whose nickname is among the names. */
    public List<Long> findMentionedUserIds(List<String> nickNames) {
        List<Long> userIds = new ArrayList<>();
        ChatBaseConversation current = ChatConversationManager.getInstance().getConversation(conversationId);
        if (current == null || nickNames == null || nickNames.isEmpty()) {
            return userIds;
        }
        for (Long memberId : current.getMemberIdsExceptMe()) {
            ChatBaseUser member = UserManager.getInstance().getUserById(memberId);
            if (member != null && nickNames.contains(member.getNickName())) {
                userIds.add(memberId);
            }
        }
        return userIds;
    }

    /** Loads the page of messages older than the given message id. */
    public void loadHistory(long lastMessageId) {
        List<ChatBaseMessage> older = ChatMessageSQLiteService.getInstance()
                .getMoreMessages(conversationId, lastMessageId, HISTORY_SIZE);
        view.setHasMore(older.size() == HISTORY_SIZE);
        if (!older.isEmpty()) {
            view.updateMessages(older);
        }
    }

    /** Scrolls to the first unread message of the opening and clears the unread count. */
    public void resetUnread() {
        view.setMessageType(unreadCount);
        unreadCount = 0;
    }

    /** Messages seen while the screen was open count as read. */
    public void pause() {
        ChatBaseConversation current = ChatConversationManager.getInstance().getConversation(conversationId);
        if (current != null) {
            ChatConversationManager.getInstance().markRead(current);
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ChatConversationManager.getInstance().resetWorkStatus(conversationId);
    }

    /** A screen opened from here may have changed the conversation, so it is read again. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        conversation = ChatConversationManager.getInstance().getConversation(conversationId);
        if (conversation != null && conversation.getMemberCount() != null) {
            view.updateMessageStatus(conversation.getMemberCount());
        }
    }

    /** A message the sender built (already saved): it joins this conversation and the list. */
    public void onEventSendChatMsg(MutableTypedPayload payload) {
        ChatBaseMessage message = (ChatBaseMessage) payload.getPayload();
        if (message == null) {
            return;
        }
        message.setConversationId(conversationId);
        MessageManager.getInstance().saveMessage(message);
        ChatConversationManager.getInstance().updateConversationTime(conversationId);
        view.addMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getData() == null) {
            return;
        }
        long me = ChatAccountManager.getInstance().getCurrentUserId();
        List<ChatBaseMessage> own = new ArrayList<>();
        List<ChatBaseMessage> received = new ArrayList<>();
        for (ChatBaseMessage message : event.getData()) {
            if (conversationId != null && conversationId.equals(message.getConversationId())) {
                (message.getSender() == me ? own : received).add(message);
            }
        }
        // Own messages change status in place; received ones are new at the bottom.
        if (!own.isEmpty()) {
            view.updateMessages(own);
        }
        if (!received.isEmpty()) {
            view.removeMessages(received);
        }
    }
}
