package com.talnenia.chatsdk.chat.dao.service;

import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.lively.common.util.LogUtils;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Conversation Service
 */
public class ChatConversationSQLiteService extends ChatBaseSQLiteService<ChatBaseConversation, String> {

    private static class ChatConversationSQLiteServiceHolder {
        private static final ChatConversationSQLiteService INSTANCE = new ChatConversationSQLiteService(ChatBaseConversation.class);
    }

    public static ChatConversationSQLiteService getInstance() {
        return ChatConversationSQLiteServiceHolder.INSTANCE;
    }

    protected ChatConversationSQLiteService(Class<ChatBaseConversation> clazz) {
        super(clazz);
    }

    /**
     * find newest conversation message
     */
    public ChatBaseMessage findNewestConversationMessage(ChatBaseConversation baseConversation) {
        // The stored id string is used directly as the message table key. Null skips the lookup
        // and returns null.
        String conversationMessgeId = baseConversation.getNewestMessageIdsStr();
        if (null == conversationMessgeId) {
            return null;
        }
        ChatBaseMessage chatBaseMessage = ChatMessageSQLiteService.getInstance().findByKey(conversationMessgeId);
        return chatBaseMessage;
    }

    /**
     * get follow and not follows
     */
    public List<ChatBaseConversation> getListByRelationShip(boolean isFriend) {
        List<ChatBaseConversation> list = new LinkedList<>();
        try {
            QueryBuilder<ChatBaseConversation, String> queryBuilder = mDao.queryBuilder();
            // Newest-updated conversations come first. IS_FRIEND is stored as 1 or 0, hence the
            // boolean mapping.
            queryBuilder.orderBy("CONVERSATION_LAST_UPDATE_TIME", false);
            list.addAll(queryBuilder.where().eq("IS_FRIEND", isFriend ? 1 : 0).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ChatBaseConversation> getListByCloseNotifyConversation() {
        List<ChatBaseConversation> list = new LinkedList<>();
        try {
            QueryBuilder<ChatBaseConversation, String> queryBuilder = mDao.queryBuilder();
            list.addAll(queryBuilder.where().eq("CONVERSATION_TYPE", 2).and().eq("NOTIFICATION_SETTING", 0).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void saveConversation(ChatBaseConversation conversation) {
        // A blank id is dropped silently because it is the row's primary key.
        if (MentionUtils.isBlank(conversation.getConversationId())) {
            return;
        }
        // Conversation fields are derived from the newest stored message at this point, so
        // messages stored after this call are not reflected.
        ChatBaseMessage chatBaseMessage = ChatMessageSQLiteService.getInstance().getNewestMessage(conversation.getConversationId());
        //更新会话信息
        if (chatBaseMessage != null) {
            conversation.updateConversationByLastMessage(chatBaseMessage);
        } else {
            conversation.createConversationWhenEmpty();
            conversation.updateUnreadMsgCount();
        }
        // Every save stamps the current account's user id on the row.
        conversation.setChatDBUserId(ChatAccountManager.getInstance().getUserId());
        save(conversation);
    }

    /**
     * 更新Draft
     */
    public void updateDraft(ChatBaseConversation conversation) {
        save(conversation);
    }

    public void updateConversationTime(String conversationId) {
        if (MentionUtils.isBlank(conversationId)) {
            return;
        }
        ChatBaseConversation conversation = findByKey(conversationId);
        if (conversation == null) {
            return;
        }
        // Unlike saveConversation, nothing is saved when the conversation has no qualifying
        // message.
        ChatBaseMessage chatBaseMessage = ChatMessageSQLiteService.getInstance().getNewestMessage(conversation.getConversationId());
        //更新会话信息
        if (chatBaseMessage != null) {
            conversation.updateConversationByLastMessage(chatBaseMessage);
            conversation.updateUnreadMsgCount();
            // An existing friend flag wins. The message's flag only fills in a null.
            if (conversation.getIsFriend() == null) {
                conversation.setIsFriend(chatBaseMessage.getIsFriend());
            }
            conversation.setChatDBUserId(ChatAccountManager.getInstance().getUserId());
            save(conversation);
        }
    }

    public void fetchAllConversation() {
        // The "" value only triggers the work, so the query and the per-conversation fetches run
        // on the io scheduler instead of the caller's thread.
        Observable.just("").subscribeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // queryForAll throws unchecked on failure, which ends the stream and
                        // passes the error to the subscriber.
                        List<ChatBaseConversation> list = mDao.queryForAll();
                        if(CollectionUtils.isNotEmpty(list)){
                            for(ChatBaseConversation conversation : list){
                                // With a null callback, fetch results are not reported back here.
                                ChatConversationManager.getInstance().fetchConversation(conversation.getConversationId(), (ChatIMBaseCallback) null);
                                LogUtils.error("------->call线程:"+Thread.currentThread().getName());
                            }
                        }
                    }
                }).subscribe(new BaseSubscriber());
    }
}
