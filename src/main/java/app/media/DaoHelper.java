/*
 * Stores one chat user's local data through ORMLite DAOs that share one per-user
 * ChatDatabaseHelper. The data covers users, friend requests, conversations, group info and
 * members, messages, cached media files, Giphy keywords and full-text search rows. Most reads and
 * deletes catch SQLException, print it and return null, zero or an empty list, so callers must
 * handle those values. Batch writes run their per-item saves inside one transaction on the
 * helper's connection source. Saving a new message also stamps its conversation, stores a row for
 * each attached file and posts full-text events; applyFtsTasks writes FTS rows from events of
 * those type codes, and searchMessages queries the message rows.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.FTSBean;
import com.talnenia.directly.core.db.bean.FriendRequestBean;
import com.talnenia.directly.core.db.bean.GiphyKeywordBean;
import com.talnenia.directly.core.db.bean.GroupInfoBean;
import com.talnenia.directly.core.db.bean.GroupUserBean;
import com.talnenia.directly.core.db.bean.LocalFileBean;
import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.db.bean.UserBean;
import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.GroupUserModel;
import com.talnenia.directly.core.model.passcode.NewFriendRequestModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class DaoHelper {

    /**
     * The database for the user id given to the constructor; every DAO, transaction and raw query
     * in this class goes through it.
     */
    private ChatDatabaseHelper dbHelper;
    /**
     * Keyed by the String conversation id; deleteConversation deletes by that key and
     * getConversation filters on the ID column.
     */
    private RuntimeExceptionDao<ConversationBean, String> conversationDao;
    /**
     * Keyed by a String id that holds the message uuid, as markLastMessageRead's update by ID
     * shows, while the numeric MESSAGE_ID column orders messages and drives paging.
     */
    private RuntimeExceptionDao<MessageBean, String> messageDao;
    private RuntimeExceptionDao<GroupInfoBean, String> groupInfoDao;
    /**
     * Rows are found through the PK string built in getOrCreateGroupUser rather than through this
     * DAO's Long key.
     */
    private RuntimeExceptionDao<GroupUserBean, Long> groupUserDao;
    private RuntimeExceptionDao<UserBean, Long> userDao;

    private RuntimeExceptionDao<FriendRequestBean, Long> friendRequestDao;

    /**
     * Rows for files attached to messages, looked up by id or filtered by conversation, message
     * uuid, URL, path or display type.
     */
    private RuntimeExceptionDao<LocalFileBean, String> localFileDao;
    /**
     * Rows are keyed by keyword.hashCode() in saveGiphyKeywords.
     */
    private RuntimeExceptionDao<GiphyKeywordBean, Long> giphyKeywordDao;
    private RuntimeExceptionDao<FTSBean, Long> ftsDao;

    /**
     * Built once when the class is initialised, so ChatSessionManager must already return a
     * notification builder at that point. The integer from getMessageType() is masked to its low
     * 24 bits and printed as six upper-case hex digits, e.g. 0x803366AA gives "#3366AA", which
     * colors the font tags SNIPPET wraps around matched terms in the OFFSETS column. Only FTS_TYPE
     * 1006 rows, the code applyFtsTasks routes to saveFtsMessage, are searched, and the keyword
     * binds to the single placeholder.
     */
    private final static String ftsSearchSql =
            "SELECT FTS_TYPE,"
                    + "CONVERSATION_ID,"
                    + "MESSAGE_ID,"
                    + "USER_ID,"
                    + "SEARCH_CONTENT,"
                    + "SNIPPET(T_FTS_SEARCH,'<font color=\""
                    + String.format("#%06X", 0xFFFFFF & ChatSessionManager.getInstance().getNotificationBuilder().getMessageType())
                    + "\">','</font>') AS OFFSETS"
                    + " FROM T_FTS_SEARCH"
                    + " WHERE FTS_TYPE=1006 AND SEARCH_CONTENT MATCH ?";

    /**
     * Opens the helper for currentUserId and fetches each DAO once; the fields are assigned only
     * here, so an instance serves one user.
     */
    public DaoHelper(Context context, long currentUserId) {
        dbHelper = new ChatDatabaseHelper(context, currentUserId);
        conversationDao = dbHelper.getRuntimeExceptionDao(ConversationBean.class);
        groupInfoDao = dbHelper.getRuntimeExceptionDao(GroupInfoBean.class);
        groupUserDao = dbHelper.getRuntimeExceptionDao(GroupUserBean.class);
        messageDao = dbHelper.getRuntimeExceptionDao(MessageBean.class);
        userDao = dbHelper.getRuntimeExceptionDao(UserBean.class);

        localFileDao = dbHelper.getRuntimeExceptionDao(LocalFileBean.class);
        giphyKeywordDao = dbHelper.getRuntimeExceptionDao(GiphyKeywordBean.class);
        ftsDao = dbHelper.getRuntimeExceptionDao(FTSBean.class);

        friendRequestDao = dbHelper.getRuntimeExceptionDao(FriendRequestBean.class);
    }

    public void saveConversation(final ConversationBean conversation) {
        // A blank conversation id skips the save, the log line and the index event alike.
        if (!StringUtils2.isBlank(conversation.getConversationId())) {
            try {
                // in a transaction, so that two first saves of the row from two threads don't both insert it
                TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() {
                        conversationDao.createOrUpdate(conversation);
                        return null;
                    }
                });
            } catch (SQLException e) {
                // The checked SQLException from the transaction is rethrown unchecked, unlike most
                // methods here, which print and carry on.
                throw new RuntimeException(e);
            }
            MusLogger.info("DAOHelper", "save conversation id " + conversation.getConversationId());
            // Posts the title as a type-1005 event, the code applyFtsTasks routes to
            // saveFtsConversation; it is posted on every save, not only the first.
            FtsEvent.ofType1005(conversation.getConversationId(), conversation.getConversationTitle()).post();
        }
    }

    public UserBean getUser(long userId) {
        // Returns null when no row has this id.
        return userDao.queryForId(userId);
    }

    public List<UserBean> getAllUsers() {
        return userDao.queryForAll();
    }

    /**
     * The stored users the current user has added, whether or not they added back.
     */
    public List<UserBean> getFriends() {
        List<UserBean> friends = new ArrayList<>();
        for (UserBean bean : userDao.queryForAll()) {
            int relation = bean.getRelation();
            // Relation is treated as a bit set: a user counts when the RELATION_YOU_ADD_HE bit is
            // set, and RELATION_UNKNOWN is excluded first so that value is never read as flags.
            // The filter runs in memory over every stored user.
            if (relation != User.RELATION_UNKNOWN && (relation & User.RELATION_YOU_ADD_HE) != 0) {
                friends.add(bean);
            }
        }
        return friends;
    }

    public void saveUser(User user) {
        // A fresh bean is built rather than the stored row loaded, so createOrUpdate replaces the
        // stored columns with the values set here.
        UserBean userBean = new UserBean();
        userBean.setUserId(user.getUserId());
        userBean.setNickName(user.getRealNickName());
        userBean.setHandle(user.getHandle());
        userBean.setIcon(user.getRealIcon());
        userBean.setBlocked(user.isBlocked() ? 0 : 1);
        userBean.setTagName(user.getTagName());
        // user.getRelation() of -1 keeps the stored relation, or the bean's default when no row exists.
        if (user.getRelation() != -1) {//skip -1 so the stored relation is kept
            userBean.setRelation(user.getRelation());
        } else {
            UserBean stored = userDao.queryForId(user.getUserId());
            if (stored != null) {
                userBean.setRelation(stored.getRelation());
            }
        }
        // Need-friend-request is stored as the inverse of add-without-confirm.
        userBean.setNeedFriendRequest(user.isAddFriendWithoutConfirm() ? false : true);

        // Inserts when no row has this user id, otherwise updates that row.
        userDao.createOrUpdate(userBean);
    }

    public void saveUsers(final List<? extends User> users) {
        try {
            // One transaction covers the whole list; an exception from any user ends the loop and
            // is printed here, not rethrown, so the caller gets no failure signal.
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (User each : users) {
                        saveUser(each);
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFriendRequest(NewFriendRequestModel newFriendRequestModel, boolean hasAccepted) {
        FriendRequestBean bean = new FriendRequestBean();
        bean.setCardId(newFriendRequestModel.getCardId());
        bean.setUserId(newFriendRequestModel.getFromId());
        bean.setLeaveMsg(newFriendRequestModel.getMsg());
        // Each save stamps the current time, so re-saving a request moves it to the front of
        // getFriendRequests, which sorts by INSERT_TIME descending.
        bean.setInsertTime(System.currentTimeMillis());
        bean.setHasAccepted(hasAccepted);
        try {
            friendRequestDao.createOrUpdate(bean);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void deleteFriendRequests(long userId) {
        try {
            DeleteBuilder<FriendRequestBean, Long> builder = friendRequestDao.deleteBuilder();
            // Removes every request from this user, accepted or not.
            builder.where().eq("USER_ID", userId);
            builder.delete();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public List<FriendRequestBean> getFriendRequests() {
        try {
            QueryBuilder<FriendRequestBean, Long> queryBuilder = friendRequestDao.queryBuilder();
            queryBuilder.orderBy("INSERT_TIME", false);
            return queryBuilder.query();
        } catch (Exception e1) {
        }
        // Any query failure is swallowed and an empty immutable list is returned, so callers must
        // not add to it.
        return Collections.emptyList();
    }

    public void saveGroupInfo(GroupInfoBean groupInfo) {
        groupInfoDao.createOrUpdate(groupInfo);
    }

    public void addGroupUsers(String groupId, List<Long> userIds) {
        // Existing member rows keep their nickname and role, because saveGroupUserIds loads them
        // before writing.
        saveGroupUserIds(groupId, userIds);
    }

    public void saveGroupUserIds(final String groupId, final List<Long> userIds) {
        // A null or empty list does nothing and opens no transaction.
        if (userIds == null || userIds.size() == 0) {
            return;
        }
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    for (Long userId : userIds) {
                        // Loading the existing row first means only missing members are created;
                        // stored nickname and role are written back unchanged.
                        GroupUserBean bean = getOrCreateGroupUser(groupId, userId);
                        // Each member's write has its own catch, so one failing row is printed and
                        // the loop goes on with the rest inside the same transaction.
                        try {
                            groupUserDao.createOrUpdate(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGroupUserModels(final String groupId, final List<GroupUserModel> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    for (GroupUserModel user : users) {
                        saveGroupUser(groupId, user);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGroupUser(String groupId, GroupUserModel user) {
        // Only nickname and role come from the model; the group and user ids come from the lookup
        // key.
        GroupUserBean bean = getOrCreateGroupUser(groupId, user.getUserId());
        bean.setNickName(user.getGroupNickName());
        bean.setRole(user.getRole());
        try {
            groupUserDao.createOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupUserNickName(String groupId, long userId, String nickName) {
        // Same load-or-create pattern, changing only the nickname, so a member not yet stored is
        // created with just that field.
        GroupUserBean bean = getOrCreateGroupUser(groupId, userId);
        bean.setNickName(nickName);
        try {
            groupUserDao.createOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GroupUserBean getOrCreateGroupUser(String groupId, long userId) {
        // The key is the plain concatenation of group id and user id, e.g. group "g7" and user 42
        // give "g742"; every group-member write here goes through this key.
        String pk = groupId + userId;
        GroupUserBean bean = null;
        try {
            // A failed query is ignored and treated as no row, so a new bean is returned.
            bean = groupUserDao.queryBuilder().where().eq("PK", pk).queryForFirst();
        } catch (SQLException e) {
        }

        // The new bean is not stored here; callers persist it with createOrUpdate.
        if (bean == null) {
            bean = new GroupUserBean();
            bean.setPrimaryKey(pk);
            bean.setGroupId(groupId);
            bean.setUserId(userId);
        }
        return bean;
    }

    public void deleteConversation(String groupId) {
        // Removes only the conversation row; messages, group rows, files and FTS rows each have
        // their own delete.
        conversationDao.deleteById(groupId);
    }

    public void deleteMessagesOfConversation(String groupId) {
        DeleteBuilder<MessageBean, String> deleteBuilder = messageDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("CONVERSATION_ID", groupId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupInfo(String groupId) {
        groupInfoDao.deleteById(groupId);
    }

    public void deleteGroupUsersIn(String groupId, List<Long> userIds) {
        try {
            DeleteBuilder<GroupUserBean, Long> deleteBuilder = groupUserDao.deleteBuilder();
            // Deletes only the listed members of this group.
            deleteBuilder.where().eq("GROUP_ID", groupId).and().in("USER_ID", userIds);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupUsersNotIn(String groupId, List<Long> userIds) {
        try {
            DeleteBuilder<GroupUserBean, Long> deleteBuilder = groupUserDao.deleteBuilder();
            // Keeps the listed members and deletes every other member of the group, e.g. ids [1,
            // 2] on a group holding users 1, 2 and 3 remove only user 3.
            deleteBuilder.where().eq("GROUP_ID", groupId).and().notIn("USER_ID", userIds);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupUsers(String groupId) {
        try {
            DeleteBuilder<GroupUserBean, Long> deleteBuilder = groupUserDao.deleteBuilder();
            deleteBuilder.where().eq("GROUP_ID", groupId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ConversationBean getConversation(String conversationId) {
        ConversationBean result = null;
        try {
            // Filters on the ID column and takes the first row; null when none matches or the
            // query fails.
            result = conversationDao.queryBuilder().where().eq("ID", conversationId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<ConversationBean> getRecentConversations(long limit) {
        List<ConversationBean> result = null;
        try {
            // Ordered newest CONVERSATION_LAST_UPDATE_TIME first and capped at limit rows; null on
            // failure.
            result = conversationDao.queryBuilder().orderBy("CONVERSATION_LAST_UPDATE_TIME", false).limit(limit).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<ConversationBean> getAllConversations() {
        List<ConversationBean> result = null;
        try {
            // Returns null rather than an empty list on failure.
            result = conversationDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<GroupUserBean> getGroupUsers(String groupId) {
        List<GroupUserBean> result = null;
        try {
            result = groupUserDao.queryBuilder().where().eq("GROUP_ID", groupId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<GroupUserBean> getGroupUsersByUser(Long userId) {
        List<GroupUserBean> result = null;
        try {
            // Every membership row of one user, across all groups.
            result = groupUserDao.queryBuilder().where().eq("USER_ID", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long countUnreadMessages(String conversationId) {
        long count = 0;
        try {
            // Counts messages with MSG_WORK_STATUS 1 and TYPE other than 6;
            // resetConversationMessagesStatus sets status 2 on all of a conversation's messages,
            // which brings this count to zero.
            count = messageDao.queryBuilder().where().eq("CONVERSATION_ID", conversationId).and().ne("TYPE", 6).and().eq("MSG_WORK_STATUS", 1).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<MessageBean> getMessagesBefore(String conversationId, long limit, long messageId) {
        List<MessageBean> result = null;
        try {
            // MESSAGE_ID must be strictly below messageId, so the anchor itself is never returned;
            // rows come newest first, at most limit of them.
            QueryBuilder<MessageBean, String> queryBuilder = messageDao.queryBuilder();
            queryBuilder.where().eq("CONVERSATION_ID", conversationId).and().lt("MESSAGE_ID", messageId).query();
            queryBuilder.orderBy("MESSAGE_ID", false).limit(limit);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MessageBean> getMessagesAfter(String conversationId, long limit, long messageId) {
        List<MessageBean> result = null;
        try {
            QueryBuilder<MessageBean, String> queryBuilder = messageDao.queryBuilder();
            queryBuilder.where().eq("CONVERSATION_ID", conversationId).and().gt("MESSAGE_ID", messageId).query();
            // Strictly above messageId and oldest first, e.g. anchor 100 with limit 20 returns up
            // to 20 rows starting from the lowest id above 100.
            queryBuilder.orderBy("MESSAGE_ID", true).limit(limit);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Up to limit messages of the conversation before anchorId, newest first, as the chat's list
     * keeps them. An anchorId of Long.MAX_VALUE asks for the latest ones. Returns null on failure.
     */
    public List<MessageBean> queryMessages(String conversationId, long limit, long anchorId) {
        return getMessagesBefore(conversationId, limit, anchorId);
    }

    public MessageBean getLatestMessage(String conversationId) {
        MessageBean result = null;
        try {
            QueryBuilder<MessageBean, String> queryBuilder = messageDao.queryBuilder();
            // Highest MESSAGE_ID in the conversation; null when it has no messages or the query
            // fails.
            result = queryBuilder.orderBy("MESSAGE_ID", false).where().eq("CONVERSATION_ID", conversationId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public MessageBean getFirstUnreadMessage(String conversationId) {
        MessageBean result = null;
        try {
            QueryBuilder<MessageBean, String> queryBuilder = messageDao.queryBuilder();
            // Lowest MESSAGE_ID with MSG_WORK_STATUS 1; unlike countUnreadMessages this does not
            // exclude TYPE 6.
            result = queryBuilder
                    .orderBy("MESSAGE_ID", true)
                    .where()
                    .eq("CONVERSATION_ID", conversationId)
                    .and()
                    .eq("MSG_WORK_STATUS", 1)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long countMessagesAfter(String conversationId, long laLastMsgId) {
        long result = 0;
        try {
            // Counts rows with a strictly greater MESSAGE_ID, with no status or type filter; 0
            // also on failure.
            result = messageDao.queryBuilder().where().eq("CONVERSATION_ID", conversationId).and().gt("MESSAGE_ID", laLastMsgId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public MessageBean getMessage(String messageId) {
        // Looks up by the String primary key, not the numeric MESSAGE_ID; getMessageById filters
        // on that column instead.
        return messageDao.queryForId(messageId);
    }

    public MessageBean getMessageById(long messageId) {
        MessageBean result = null;
        try {
            result = messageDao.queryBuilder().where().eq("MESSAGE_ID", messageId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void resetConversationMessagesStatus(String conversationId) {
        // Sets MSG_WORK_STATUS to 2 on every message of the conversation, whatever its previous
        // value; RuntimeExceptionDao throws unchecked on failure.
        messageDao.updateRaw("update T_CHAT_BASE_MESSAGE set MSG_WORK_STATUS='2' where CONVERSATION_ID=?", conversationId);
    }

    public void markLastMessageRead(String conversationId) {
        QueryBuilder<MessageBean, String> queryBuilder = messageDao.queryBuilder();
        String messageUuid = null;
        try {
            // Picks the newest message not sent by the logged-in user and not of TYPE 6.
            queryBuilder.where().eq("CONVERSATION_ID", conversationId)
                    .and()
                    .ne("SENDER_USERID", ChatSessionManager.getInstance().getLoginUserId())
                    .and()
                    .ne("TYPE", 6);
            queryBuilder.orderBy("MESSAGE_ID", false);
            MessageBean msg = queryBuilder.queryForFirst();
            // No match yields an empty uuid and a failed query leaves it null; both skip the
            // update below.
            messageUuid = (msg != null) ? msg.getUuid() : "";
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(messageUuid)) {
            // Updates by the ID column, which holds the message uuid, so only that one row gets
            // MSG_WORK_STATUS 1.
            messageDao.updateRaw("update T_CHAT_BASE_MESSAGE set MSG_WORK_STATUS='1' where ID=?", messageUuid);
        }
    }

    public void markUnsentMessagesFailed() {
        // Every message whose MSG_STATUS is 0 or 1 is set to 3, across all conversations.
        messageDao.updateRaw("update T_CHAT_BASE_MESSAGE set MSG_STATUS='3' where MSG_STATUS='1' or MSG_STATUS='0'");
    }

    public void deleteMessage(String messageId) {
        // Deletes by String primary key; the message's file rows and FTS rows are left for
        // deleteLocalFilesByMessage and deleteFtsByMessage.
        messageDao.deleteById(messageId);
    }

    // removes only the messages whose MESSAGE_ID is Long.MAX_VALUE
    public void deleteAllMessages() {
        DeleteBuilder<MessageBean, String> deleteBuilder = messageDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("MESSAGE_ID", Long.MAX_VALUE);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public GroupInfoBean getGroupInfo(String groupId) {
        return groupInfoDao.queryForId(groupId);
    }

    public Dao.CreateOrUpdateStatus saveMessageBean(MessageBean bean) {
        // Writes the bean as given, with none of saveMessage's file, conversation or index side
        // effects.
        return messageDao.createOrUpdate(bean);
    }

    public Dao.CreateOrUpdateStatus saveMessage(Message message) {
        // Copies the message into a new bean; createOrUpdate below replaces any stored row with
        // the same id.
        MessageBean msg = new MessageBean();
        msg.setMsgWorkStatus(message.getLocalStatus());
        msg.setSessionType(message.getConversationType());
        msg.setIsFriend(message.isFriend() ? 1 : 0);
        msg.setSender(message.getSender());
        msg.setExt(message.getExt());
        if (message.isMentionAll()) {
            // For a mention-all message the notification builder's getSenderName() text is
            // prefixed to the stored content only; the FTS event below uses the original content.
            msg.setContent(ChatSessionManager.getInstance().getNotificationBuilder().getSenderName() + message.getContent());
        } else {
            msg.setContent(message.getContent());
        }
        msg.setNetStatus(message.getNetStatus());
        msg.setMsgType(message.getMsgType());
        msg.setSendTime(message.getSendTime());
        msg.setUuid(message.getUuid());
        msg.setConversationId(message.getConversationId());
        msg.setMessageId(message.getMessageId());
        // The file list is stored as JSON through the shared Gson instance; a null list is written
        // as the JSON text null.
        msg.setFilesJson(GsonProvider.getGson().toJson(message.getFileList()));
        msg.setSendFailReason(message.getSendFailReasonStr());

        // File rows are written before the message row, and are written even when the message
        // already existed.
        saveLocalFiles(message);

        Dao.CreateOrUpdateStatus result = messageDao.createOrUpdate(msg);
        MusLogger.info("DAOHelper", "message isCreated = " + result.isCreated() + ", " + "isUpdated = " + result.isUpdated() + ", uuid = " + message.getUuid());

        // The follow-up work runs only when a new row was inserted, so re-saving an existing
        // message neither moves its conversation's time nor posts index events again.
        if (result.isCreated()) {
            // The conversation comes from the user data store rather than conversationDao; when
            // none is found that step is skipped.
            ConversationBean conversation = ChatSessionManager.getInstance().getUserDataStore().getConversation(message.getConversationId());
            if (conversation != null) {
                conversation.setConversationId(message.getConversationId());
                if (message.isMention()) {
                    conversation.setLocalStatus(1);
                }
                // The time only moves forward: stored 1000 with a message at 900 keeps 1000, a
                // message at 1200 sets 1200.
                if (conversation.getLastUpdateTime() < msg.getSendTime())
                    conversation.setLastUpdateTime(msg.getSendTime());
                // saveConversation also posts the conversation-title index event again.
                saveConversation(conversation);
            }

            if (message.getMsgType() == 1) {//index message content for full-text search
                // The event is keyed by the message uuid, the same value deleteFtsByMessage
                // matches against MESSAGE_ID.
                FtsEvent.ofType1006(message.getUuid(), message.getConversationId(), message.getContent()).post();
            }

            if (message.getMsgType() == 15) {
                // Type 15 messages also hand their audio file's remote URL to saveTrackFile under
                // the message uuid.
                updateAudioUrl(message);
            }
        }

        return result;
    }


    private void updateAudioUrl(Message message) {
        BaseFileModel fileModel = message.getDisplayFileModel("audio");
        // Nothing happens when the message has no "audio" display file.
        if (fileModel != null) {
            ChatSessionManager.getInstance().saveTrackFile(message.getUuid(), fileModel.getRemoteURL());
        }
    }

    public void saveMessages(final List<Message> messages) throws SQLException {
        // Unlike the other batch saves, this one declares SQLException and does not catch it, so a
        // failure reaches the caller.
        TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
            public Void call() throws SQLException {
                for (Message msg : messages) {
                    saveMessage(msg);
                }
                return null;
            }
        });
    }

    private void saveLocalFiles(Message message) {
        // A null or empty file list writes nothing.
        if (message.getFileList() != null && message.getFileList().size() > 0) {
            List<BaseFileModel> fileModels = message.getFileList();
            for (BaseFileModel fileModel : fileModels) {
                LocalFileBean fileCache = new LocalFileBean();
                fileCache.setConversationId(message.getConversationId());
                fileCache.setMessageUuid(message.getUuid());
                fileCache.setMessageId(message.getMessageId());
                fileCache.setDisplayType(fileModel.getDisplayType());
                fileCache.setMd5(fileModel.getMd5());
                // setId() runs after the conversation id, message uuid and display type are set,
                // the same three fields resetLocalFilePath sets before its own setId();
                // getLocalFileForKey looks rows up by those three strings joined.
                fileCache.setId();

                String url_path = fileModel.getRemoteURL();
                // A value starting with "http" is stored as REMOTE_URL, anything else, e.g.
                // "/sdcard/a.jpg", as LOCAL_PATH, leaving the other column unset.
                if (url_path.startsWith("http")) {
                    fileCache.setRemoteUrl(url_path);
                } else {
                    fileCache.setLocalPath(url_path);
                }

                MusLogger.info("DAOHelper", "save " + message.getConversationId() + "local file " + fileCache.toString());

                try {
                    // Each file has its own catch, so one failing row does not stop the others or
                    // the message save.
                    localFileDao.createOrUpdate(fileCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateLocalFile(LocalFileBean fileBean) {
        try {
            // Updates by the bean's id; any failure is silently ignored.
            localFileDao.update(fileBean);
        } catch (Exception e) {
        }
    }

    public void deleteLocalFilesByMessage(String messageUuid) {
        DeleteBuilder<LocalFileBean, String> deleteBuilder = localFileDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("MESSAGE_UUID", messageUuid);
            deleteBuilder.delete();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public void deleteLocalFilesByConversation(String conversationId) {
        DeleteBuilder<LocalFileBean, String> deleteBuilder = localFileDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("CONVERSATION_ID", conversationId);
            deleteBuilder.delete();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public long countLocalFilesForUrl(String url, String localPath) {
        try {
            Where<LocalFileBean, String> where = localFileDao.queryBuilder().where();
            // The and/or calls take the earlier clauses as arguments, so the filter reads
            // REMOTE_URL = url AND (LOCAL_PATH = '' OR LOCAL_PATH = localPath); any failure counts
            // as 0.
            return where.and(where.eq("REMOTE_URL", url), where.or(where.eq("LOCAL_PATH", ""), where.eq("LOCAL_PATH", localPath))).countOf();
        } catch (Exception e) {
            return 0;
        }
    }

    public int countLocalFilesAtPath(String localPath) {
        try {
            // Loads all matching rows just to count them; any failure counts as 0.
            return localFileDao.queryForEq("LOCAL_PATH", localPath).size();
        } catch (Exception e) {
            return 0;
        }
    }

    public void saveFile(String remoteUrl, String localPath, String conversationId, String messageUUID,
                         long messageId, String displayType) {
        File file = new File(localPath);
        // Nothing is stored when the path does not name an existing file; the MD5 is computed from
        // the file's contents and encoded as Base64.
        if (file.exists()) {
            LocalFileBean fileBean = new LocalFileBean();
            fileBean.setLocalPath(localPath);
            fileBean.setRemoteUrl(remoteUrl);
            fileBean.setMd5(MediaFiles.getFileMd5Base64(file));
            fileBean.setConversationId(conversationId);
            fileBean.setMessageUuid(messageUUID);
            fileBean.setMessageId(messageId);
            fileBean.setDisplayType(displayType);
            fileBean.setId();
            try {
                localFileDao.createOrUpdate(fileBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MusLogger.info("DAOHelper", "saveFile " + fileBean.toString());
        }
    }

    public File getLocalFile(String url) {
        // Looks up the row whose primary key equals url; a row with no path gives null, and a
        // returned File may no longer exist on disk.
        LocalFileBean fileCache = localFileDao.queryForId(url);
        if (fileCache != null && !TextUtils.isEmpty(fileCache.getLocalPath())) {
            return new File(fileCache.getLocalPath());
        } else {
            return null;
        }
    }


    public List<LocalFileBean> getLocalFilesByConversation(String conversationId) {
        List<LocalFileBean> result = null;
        try {
            QueryBuilder<LocalFileBean, String> queryBuilder = localFileDao.queryBuilder();
            result = queryBuilder.where().eq("CONVERSATION_ID", conversationId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<LocalFileBean> getMediaFilesByConversation(String conversationId) {
        List<LocalFileBean> result = null;
        try {
            QueryBuilder<LocalFileBean, String> queryBuilder = localFileDao.queryBuilder();
            // Keeps only rows whose DISPLAY_TYPE is image, video or thumbnail.
            result = queryBuilder.where().eq("CONVERSATION_ID", conversationId).and()
                    .in("DISPLAY_TYPE", Arrays.asList("image", "video", "thumbnail"))
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<LocalFileBean> getLocalFilesByMessage(String messageUuid) {
        List<LocalFileBean> result = null;
        try {
            QueryBuilder<LocalFileBean, String> queryBuilder = localFileDao.queryBuilder();
            result = queryBuilder.where().eq("MESSAGE_UUID", messageUuid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<LocalFileBean> getAllLocalFiles() {
        return localFileDao.queryForAll();
    }

    public void resetLocalFilePath(String conversationId, String messageId, String displayType) {
        LocalFileBean fileCache = new LocalFileBean();
        fileCache.setConversationId(conversationId);
        fileCache.setMessageUuid(messageId);
        fileCache.setDisplayType(displayType);
        fileCache.setId();
        fileCache.setLocalPath("");
        // update writes the row found by the computed id with LOCAL_PATH cleared; the other
        // columns take this fresh bean's values.
        localFileDao.update(fileCache);
    }

    public File getLocalFileForKey(String conversationId, String messageId, String displayType) {
        // The three strings are joined with no separator, e.g. "c1" + "m9" + "image" gives
        // "c1m9image".
        String key = conversationId + messageId + displayType;
        LocalFileBean fileCache = localFileDao.queryForId(key);

        if (fileCache != null && !TextUtils.isEmpty(fileCache.getLocalPath())) {
            return new File(fileCache.getLocalPath());
        }
        return null;
    }

    public boolean hasLocalFile(String conversationId, String messageId, String displayType) {
        final File f = getLocalFileForKey(conversationId, messageId, displayType);
        // True only when a row with a non-empty path exists and that file is present on disk.
        return f != null && f.exists();
    }

    public List<UserBean> getMutualFriends() {
        List<UserBean> result = null;
        try {
            // Either condition suffices: MUTUAL_STATUS 1, or RELATION equal to 0x11 as a whole
            // value rather than the bit test getFriends uses.
            result = userDao.queryBuilder().where().eq("MUTUAL_STATUS", 1).or().eq("RELATION", 0x11).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<UserBean> getContactUsers() {
        List<UserBean> result = null;
        try {
            // Either condition suffices: EXT_STATUS 1, or RELATION exactly 1.
            result = userDao.queryBuilder().where().eq("EXT_STATUS", 1).or().eq("RELATION", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveGiphyKeywords(final List<String> keywords, final String language) {
        // callBatchTasks runs the whole loop as one batch on the DAO's connection.
        giphyKeywordDao.callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                for (String keyword : keywords) {
                    if (keyword != null) {
                        GiphyKeywordBean kw = new GiphyKeywordBean();
                        // The row id is the keyword's String.hashCode(), so saving the same
                        // keyword again updates its row with the latest language; "cat" gets
                        // 98262.
                        kw.setUuid(keyword.hashCode());
                        kw.setKeyword(keyword);
                        kw.setLanguage(language);
                        giphyKeywordDao.createOrUpdate(kw);
                    }
                }

                // The returned count includes null entries that were skipped.
                return keywords.size();
            }
        });
    }

    public List<GiphyKeywordBean> searchGiphyKeywords(String keyword, String language) {
        List<GiphyKeywordBean> result = null;
        try {
            // Returns at most one row whose KEYWORD equals the argument exactly; null on failure.
            result = giphyKeywordDao.queryBuilder().limit(1L).where().eq("KEYWORD", keyword).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void deleteGiphyKeywords() {
        try {
            DeleteBuilder<GiphyKeywordBean, Long> deleteBuild = giphyKeywordDao.deleteBuilder();
            // With no where clause, every keyword row is deleted.
            deleteBuild.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<GiphyKeywordBean> getGiphyKeywords() {
        List<GiphyKeywordBean> result;

        try {
            result = giphyKeywordDao.queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike most reads here, failure returns an empty list instead of null.
            result = new ArrayList<GiphyKeywordBean>();
        }

        return result;
    }


    public void deleteFtsByConversation(String conversationUuid) {
        final DeleteBuilder<FTSBean, Long> builder = ftsDao.deleteBuilder();
        try {
            // Removes FTS rows of any type tied to the conversation.
            builder.where().eq("CONVERSATION_ID", conversationUuid);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFtsByMessage(String messageUuid) {
        final DeleteBuilder<FTSBean, Long> builder = ftsDao.deleteBuilder();
        try {
            // MESSAGE_ID in the FTS rows holds the message uuid, as saveMessage posts it.
            builder.where().eq("MESSAGE_ID", messageUuid);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void saveFtsMessage(String uuid, String conversationUuid, String content) {
        // Each saveFts helper builds one FTSBean through a factory and inserts it or replaces the
        // row with the same id.
        FTSBean bean = FTSBean.buildFTSMessage(uuid, conversationUuid, content);
        ftsDao.createOrUpdate(bean);
    }

    private void saveFtsConversation(String conversation, String content) {
        FTSBean bean = FTSBean.buildFTSConversation(conversation, content);
        ftsDao.createOrUpdate(bean);
    }

    private void saveFtsUserByHandle(long userId, String content) {
        FTSBean bean = FTSBean.buildFTSUserByHandle(userId, content);
        ftsDao.createOrUpdate(bean);
    }

    private void saveFtsUserByNickname(long userId, String content) {
        FTSBean bean = FTSBean.buildFTSUserByNickname(userId, content);
        ftsDao.createOrUpdate(bean);
    }

    private void saveFtsUserByTagname(long userId, String content) {
        FTSBean bean = FTSBean.buildFTSUserByTagname(userId, content);
        ftsDao.createOrUpdate(bean);
    }

    private void saveFtsUserByGroupTag(long userId, String content, String conversationId) {
        FTSBean bean = FTSBean.buildFTSUserByGroupTag(userId, content, conversationId);
        ftsDao.createOrUpdate(bean);
    }


    public void applyFtsTasks(final List<FtsEvent> tasks) {
        try {
            // All tasks run in one transaction; codes 1001 to 1006 pick the builder, any other
            // code is skipped, and an exception stops the loop and is printed.
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    for (FtsEvent task : tasks) {
                        switch (task.getFtsType()) {
                            case 1001:
                                saveFtsUserByHandle(task.getUserId(), task.getSearchContent());
                                break;
                            case 1002:
                                saveFtsUserByNickname(task.getUserId(), task.getSearchContent());
                                break;
                            case 1003:
                                saveFtsUserByTagname(task.getUserId(), task.getSearchContent());
                                break;
                            case 1004:
                                saveFtsUserByGroupTag(task.getUserId(), task.getSearchContent(), task.getConversationId());
                                break;
                            case 1005:
                                saveFtsConversation(task.getConversationId(), task.getSearchContent());
                                break;
                            case 1006:
                                saveFtsMessage(task.getMessageId(), task.getConversationId(), task.getSearchContent());
                                break;
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<FTSSearchResult> searchMessages(String keyword) {
        List<FTSSearchResult> result = new ArrayList<FTSSearchResult>();
        Cursor cursor = null;

        try {
            // Uses the helper's writable database directly rather than a DAO; the keyword is a
            // bound argument, so SQLite's full-text engine parses it as a MATCH query, not as SQL.
            cursor = dbHelper.getWritableDatabase().rawQuery(ftsSearchSql, new String[]{keyword});
            result = readSearchResults(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading succeeds or fails; on failure result stays the
            // empty list created above.
            if (cursor != null) cursor.close();
        }

        return result;
    }


    private List<FTSSearchResult> readSearchResults(Cursor cursor) {
        List<FTSSearchResult> result = new ArrayList<FTSSearchResult>();

        if (cursor != null) {
            int ftsType;
            long userId;
            String conversationId, messageId, searchContent, offsets;

            while (cursor.moveToNext()) {
                // Columns are found by name; a missing one throws, which searchMessages catches,
                // discarding any rows already read.
                ftsType = cursor.getInt(cursor.getColumnIndexOrThrow("FTS_TYPE"));
                conversationId = cursor.getString(cursor.getColumnIndexOrThrow("CONVERSATION_ID"));
                messageId = cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_ID"));
                userId = cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"));
                searchContent = cursor.getString(cursor.getColumnIndexOrThrow("SEARCH_CONTENT"));
                // OFFSETS holds the SNIPPET text with its font tags, not numeric offsets.
                offsets = cursor.getString(cursor.getColumnIndexOrThrow("OFFSETS"));

                result.add(new FTSSearchResult(ftsType, conversationId, messageId, userId, searchContent, offsets));
            }
        }

        return result;
    }

}
