/*
 * Singleton facade for conversation state stored in SQLite. Most methods load a conversation
 * through ChatConversationSQLiteService, change a field such as draft, token, unread count or work
 * status, and save it back. Message-side work goes to MessageManager and ChatMessageSQLiteService,
 * and network loading goes through ConversationManager. Changes that screens must see are posted
 * as a ConversationEvent of type 10087 on the default EventBus.
 */
package com.talnenia.chatsdk.chat.manager;

import com.google.gson.reflect.TypeToken;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.dto.ClearTokenDTO;
import com.talnenia.chatsdk.chat.dao.service.ChatConversationSQLiteService;
import com.talnenia.chatsdk.chat.dao.service.ChatMessageSQLiteService;
import com.talnenia.chatsdk.chat.event.model.ConversationEvent;
import com.talnenia.lively.common.util.JsonParser;
import com.talnenia.lively.messenger.holder.LikeHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatConversationManager {

    private ChatConversationManager() {

    }

    private static class Holder {
        public static final ChatConversationManager INSTANCE = new ChatConversationManager();
    }

    public static ChatConversationManager getInstance() {
        return Holder.INSTANCE;
    }


    // ######################################## QUERY
    public int getTotalMsgNum(String conversationId) {
        return ChatMessageSQLiteService.getInstance().getTotalMsgNum(conversationId);
    }

    public int getUnreadNum(String conversationId) {
        return ChatMessageSQLiteService.getInstance().getUnreadNum(conversationId);
    }

    public void saveMessages(List<ChatBaseMessage> list) {

        // The caller's list is copied into a copy-on-write list, so whatever filterNewMessages
        // changes stays off the caller's list, and only what remains in the copy is saved.
        CopyOnWriteArrayList<ChatBaseMessage> toBeSaved = new CopyOnWriteArrayList<>();
        toBeSaved.addAll(list);
        MessageManager.getInstance().filterNewMessages(toBeSaved);
        MessageManager.getInstance().saveMessages(toBeSaved);
    }

    public List<ChatBaseConversation> getConversationsByRelation(boolean isMyFan) {
        return ChatConversationSQLiteService.getInstance().getListByRelationShip(isMyFan);
    }

    public List<ChatBaseConversation> getCloseNotifyConversations() {
        return ChatConversationSQLiteService.getInstance().getListByCloseNotifyConversation();
    }

    /**
     * True when the relation query with isMyFan false returns any row; conversations under the
     * other relation are not counted.
     */
    public boolean hasConversations() {
        return getConversationsByRelation(false).size() > 0;
    }

    public ChatBaseConversation findConversation(String conversationId) {
        return ChatConversationSQLiteService.getInstance().findByKey(conversationId);
    }

    public void saveConversation(ChatBaseConversation conversation) {
        ChatConversationSQLiteService.getInstance().saveConversation(conversation);
    }


    /**
     * The load is requested first and the clear second, and the clear gets no callback.
     */
    public void fetchConversation(String targetUserId, ChatIMBaseCallback<ChatBaseConversation> callback) {
        ConversationManager.getInstance().loadConversation(targetUserId, callback);
        ConversationManager.getInstance().clearConversation(targetUserId, null);
    }

    public void refreshConversation(final String targetUserId) {
        if (MentionUtils.isBlank(targetUserId)) {
            return;
        }
        // The loaded conversation only supplies its name and icon, which are copied onto the
        // stored conversation. That conversation is posted as event 10087 but not saved here. A
        // missing local conversation ends the update, and load errors are ignored.
        ConversationManager.getInstance().loadConversation(targetUserId, new ChatIMBaseCallback<ChatBaseConversation>() {
            @Override
            public void updateOrCreate(ChatBaseConversation o) {
                ChatBaseConversation conversation = getConversation(targetUserId);
                if (conversation == null) {
                    return;
                }
                conversation.setConversationTitle(o.getConversationName());
                conversation.setConversationIcon(o.getConversationIconUrl());
                ConversationEvent event = new ConversationEvent(1, conversation);
                event.setType(10087);
                EventBus.getDefault().post(event);
            }

            @Override
            public void error(ChatBaseException e) {

            }
        });
    }

    /**
     * Zeroes the unread count and work status and saves the conversation before MessageManager
     * marks its messages read.
     */
    public void markRead(ChatBaseConversation conversation) {
        conversation.setUnreadMsgCount(0);
        conversation.setWorkStatus(0);
        ChatConversationSQLiteService.getInstance().saveConversation(conversation);
        MessageManager.getInstance().markConversationRead(conversation.getConversationId());
    }

    public void updateDraft(String conversationId, String draft) {
        ChatBaseConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        // Nothing happens when the draft is unchanged. A non-blank draft moves the last update
        // time forward to now, never back, and saves only the draft. Clearing the draft resets the
        // time to the last message's send time, if there is one, and saves the whole conversation.
        // Example: last update 1000 and a draft typed at 5000 give 5000; clearing it with a last
        // message sent at 900 gives 900.
        if (MentionUtils.isDifferentString(conversation.getDraft(), draft)) {
            conversation.setDraft(draft);
            if (MentionUtils.isNotBlank(draft)) {
                if (System.currentTimeMillis() > conversation.getConversationLastUpdateTime()) {
                    conversation.setConversationLastUpdateTime(System.currentTimeMillis());
                }
                ChatConversationSQLiteService.getInstance().updateDraft(conversation);
            } else {
                ChatBaseMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null) {
                    conversation.setConversationLastUpdateTime(lastMessage.getSendTime());
                }
                saveConversation(conversation);
            }
        }
    }

    /**
     * Looks up by the owner user id column, not by conversation id.
     */
    public ChatBaseConversation getConversationByOwnerId(Long ownerId) {
        return ChatConversationSQLiteService.getInstance().
                getValueByKey("CONVERSATION_OWNER_USER_ID", ownerId);
    }

    public void updateConversationTime(String conversationId) {
        ChatConversationSQLiteService.getInstance().updateConversationTime(conversationId);
    }

    public ChatBaseMessage findNewestMessage(ChatBaseConversation conversation) {
        return ChatConversationSQLiteService.getInstance().findNewestConversationMessage(conversation);
    }

    // clears the token of the conversation named in the command's JSON content
    public ChatBaseConversation clearConversationToken(LikeHolder holderCMD) {
        // A missing message, missing content or unknown conversation returns null. Otherwise the
        // token is set to the empty string, the conversation is saved, and the updated
        // conversation is returned.
        if (holderCMD.getMessage() == null) {
            return null;
        }
        if (holderCMD.getMessage().getContent() == null) {
            return null;
        }

        String content = holderCMD.getMessage().getContent().toString();
        ClearTokenDTO clearTokenDTO = (ClearTokenDTO) JsonParser.getInstance().fromJson(content,
                new TypeToken<ClearTokenDTO>() {
                }.getType());
        ChatBaseConversation dialog = findConversation(clearTokenDTO.getSessionId());
        if (dialog == null) {
            return null;
        }
        dialog.setToken("");
        saveConversation(dialog);
        return dialog;
    }

    /**
     * Blank ids and unknown conversations are ignored; otherwise the work status goes back to 0
     * and is saved. markWorking below sets 1 the same way.
     */
    public void resetWorkStatus(String conversationId) {
        if (MentionUtils.isBlank(conversationId)) {
            return;
        }
        ChatBaseConversation conversation = findConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setWorkStatus(0);
        saveConversation(conversation);
    }

    /**
     * Unlike findConversation, a blank id returns null without querying the store.
     */
    public ChatBaseConversation getConversation(String conversationId) {
        if (MentionUtils.isBlank(conversationId)) {
            return null;
        }
        return ChatConversationSQLiteService.getInstance().findByKey(conversationId);
    }

    /**
     * The conversation row is deleted on the calling thread, and its messages are deleted
     * afterwards on the io scheduler, one by one. A failure on one message is printed and the rest
     * are still deleted. A blank or unknown id does nothing.
     */
    public void deleteConversation(final String conversationId) {
        ChatBaseConversation conversation = getConversation(conversationId);
        if (conversation != null) {
            ChatConversationSQLiteService.getInstance().delete(conversation);
            Observable.just(conversationId).subscribeOn(Schedulers.io()).doOnNext(new Action1<String>() {
                @Override
                public void call(String s) {
                    deleteMessages(s);
                }

                protected void deleteMessages(String conversationId) {
                    List<ChatBaseMessage> messages = MessageManager.getInstance().getAllMessages(conversationId);
                    for (ChatBaseMessage message : messages) {
                        try {
                            ChatMessageSQLiteService.getInstance().delete(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).subscribe(new BaseSubscriber());
        }
    }

    public void saveAndNotify(ChatBaseConversation conversation) {
        // Saves first and then posts the same type 10087 event used by refreshConversation, so the
        // event follows the write.
        getInstance().saveConversation(conversation);
        ConversationEvent conversationEvent = new ConversationEvent(1, conversation);
        conversationEvent.setType(10087);
        EventBus.getDefault().post(conversationEvent);
    }

    public void markWorking(String conversationId) {
        ChatBaseConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setWorkStatus(1);
        saveConversation(conversation);
    }

}
