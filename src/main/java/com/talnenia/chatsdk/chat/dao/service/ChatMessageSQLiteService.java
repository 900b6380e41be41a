package com.talnenia.chatsdk.chat.dao.service;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Message Service
 */
public class ChatMessageSQLiteService extends ChatBaseSQLiteService<ChatBaseMessage, String> {

    private static class ChatMessageSQLiteServiceHolder {
        private static final ChatMessageSQLiteService INSTANCE = new ChatMessageSQLiteService(ChatBaseMessage.class);
    }

    public static ChatMessageSQLiteService getInstance() {
        return ChatMessageSQLiteServiceHolder.INSTANCE;
    }

    protected ChatMessageSQLiteService(Class<ChatBaseMessage> clazz) {
        super(clazz);
    }

    /**
     * One entry per id, in input order. An id with no row adds null, and an id whose lookup throws
     * is skipped, which shifts later positions.
     */
    public List<ChatBaseMessage> getMessageByIds(List<String> messageIds) {
        List<ChatBaseMessage> list = new LinkedList<>();
        for (String mid : messageIds) {
            try {
                list.add(findByKey(mid));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return list;
    }

    public ChatBaseMessage getNewestMessage(String conversationId) {
        ChatBaseMessage message = null;
        try {
            QueryBuilder<ChatBaseMessage, String> queryBuilder = mDao.queryBuilder();
            // Newest means the highest MESSAGE_ID, not the latest time. Returns null when nothing
            // matches or the query fails. queryForFirst adds its own LIMIT 1 (a second one is an
            // SQL error).
            message = queryBuilder.orderBy("MESSAGE_ID", false).where().eq("CONVERSATION_ID", conversationId).and().le("TYPE", 8).and().ne("TYPE", 7).and().ne("TYPE", 5).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 获取更多消息
     */
    public List<ChatBaseMessage> getMoreMessages(String conversationId, long messageId, long length) {
        List<ChatBaseMessage> list = new LinkedList<>();
        try {
            QueryBuilder<ChatBaseMessage, String> queryBuilder = mDao.queryBuilder();
            // Strict lt excludes the anchor itself. With messageId 100 and length 20, this returns
            // up to 20 rows with MESSAGE_ID 99 or below, highest first. The TYPE filter matches
            // getNewestMessage, so paging walks the same messages.
            queryBuilder.where().eq("CONVERSATION_ID", conversationId).and().le("TYPE", 8).and().ne("TYPE", 7).and().ne("TYPE", 5).and().lt("MESSAGE_ID", messageId);
            queryBuilder.orderBy("MESSAGE_ID", false).limit(length);
            List<ChatBaseMessage> chatBaseMessages = queryBuilder.query();
            if (CollectionUtils.isNotEmpty(chatBaseMessages)) {
                list.addAll(chatBaseMessages);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ChatBaseMessage> getFirstSizeMessage(String conversationId, long size) {
        List<ChatBaseMessage> list = new LinkedList<>();
        try {
            // Returns an empty list when the conversation or its last message is missing.
            ChatBaseConversation conversation = ChatConversationManager.getInstance().findConversation(conversationId);
            if (conversation != null) {
                ChatBaseMessage chatBaseMessage = conversation.getLastMessage();
                if (chatBaseMessage != null) {
                    QueryBuilder<ChatBaseMessage, String> queryBuilder = mDao.queryBuilder();
                    queryBuilder.orderBy("MESSAGE_ID", false).limit(size);
                    // le keeps the last message itself on the first page, unlike the strict bound
                    // in getMoreMessages.
                    List<ChatBaseMessage> chatBaseMessages = queryBuilder.where().eq("CONVERSATION_ID", conversationId).and().le("TYPE", 8).and().ne("TYPE", 7).and().ne("TYPE", 5).and().le("MESSAGE_ID", chatBaseMessage.getMessageId()).query();
                    if (CollectionUtils.isNotEmpty(chatBaseMessages)) {
                        list.addAll(chatBaseMessages);
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取消息未读数量
     */
    public int getUnreadNum(String conversationId) {
        int result = 0;
        try {
            QueryBuilder<ChatBaseMessage, String> queryBuilder = mDao.queryBuilder();
            // The limit caps the count, so 150 unread rows report as 99. TYPE 6 is also excluded
            // here, unlike getNewestMessage.
            queryBuilder.limit(99L);
            List<ChatBaseMessage> list = queryBuilder.where().eq("CONVERSATION_ID", conversationId).and().le("TYPE", 8).and().ne("TYPE", 7).and().ne("TYPE", 5).and().ne("TYPE", 6).and().eq("MSG_WORK_STATUS", 1).query();
            if (CollectionUtils.isNotEmpty(list)) {
                result = list.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清楚会话未读消息
     */
    public void signMessageAsReadByConversation(String conversationId) {
        try {
            UpdateBuilder<ChatBaseMessage, String> updateBuilder = mDao.updateBuilder();
            // Moves status 1 rows to 2. getUnreadNum and getUnreadMessageList match only status 1,
            // so they report nothing for this conversation afterwards.
            updateBuilder.updateColumnValue("MSG_WORK_STATUS", 2).where().eq("CONVERSATION_ID", conversationId).and().eq("MSG_WORK_STATUS", 1);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的消息
     */
    public List<ChatBaseMessage> getAllMessageListByConversationId(String conversationId) {
        // Returns null, not an empty list, when the query fails.
        List<ChatBaseMessage> list = null;
        try {
            list = mDao.queryBuilder()
                    .where()
                    .eq("CONVERSATION_ID", conversationId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取所有未读消息
     */
    public List<ChatBaseMessage> getUnreadMessageList(String conversationId) {
        // Same filter as getUnreadNum but without the 99 cap. Returns null on failure.
        List<ChatBaseMessage> list = null;
        try {
            list = mDao.queryBuilder()
                    .where()
                    .eq("CONVERSATION_ID", conversationId)
                    .and()
                    .le("TYPE", 8)
                    .and()
                    .ne("TYPE", 7)
                    .and()
                    .ne("TYPE", 5)
                    .and()
                    .ne("TYPE", 6)
                    .and()
                    .eq("MSG_WORK_STATUS", 1)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 已读消息
     */
    public void signMessageAsReadByConversationId(String conversationId) {
        try {
            UpdateBuilder<ChatBaseMessage, String> updateBuilder = mDao.updateBuilder();
            // Same update as signMessageAsReadByConversation, with the conditions in the other
            // order.
            updateBuilder.updateColumnValue("MSG_WORK_STATUS", 2)
                    .where()
                    .eq("MSG_WORK_STATUS", 1)
                    .and()
                    .eq("CONVERSATION_ID", conversationId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取消息数量
     */
    public int getTotalMsgNum(String myMessageId) {
        int result = 0;
        try {
            QueryBuilder<ChatBaseMessage, String> queryBuilder = mDao.queryBuilder();
            // Matches on the ID column, so this counts rows carrying that id, capped at 99.
            queryBuilder.limit(99L);
            List<ChatBaseMessage> list = queryBuilder.where().eq("ID", myMessageId).and().le("TYPE", 8).and().ne("TYPE", 7).and().ne("TYPE", 5).and().ne("TYPE", 6).query();
            if (CollectionUtils.isNotEmpty(list)) {
                result = list.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据关系获取未读消息数目
     */
    public int getUnreadNumByRelationShip(boolean isFriend) {
        int count = 0;
        try {
            List<ChatBaseConversation> list = ChatConversationManager.getInstance().getConversationsByRelation(isFriend);
            if (CollectionUtils.isEmpty(list)) {
                return count;
            }
            for (ChatBaseConversation conversation : list) {
                // Group conversations with notifications closed are left out of this sum.
                if(conversation.isGroupConversation() && conversation.hasCloseNotification()){
                    continue;
                }
                count += conversation.getUnreadMsgCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取关闭通知的未读数
     */
    public int getUnreadNumForClosedGroupChat() {
        int count = 0;
        try {
            List<ChatBaseConversation> list = ChatConversationManager.getInstance().getCloseNotifyConversations();
            if (CollectionUtils.isEmpty(list)) {
                return count;
            }
            for (ChatBaseConversation conversation : list) {
                count += conversation.getUnreadMsgCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
