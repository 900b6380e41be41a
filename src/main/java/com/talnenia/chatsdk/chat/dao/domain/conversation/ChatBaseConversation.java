package com.talnenia.chatsdk.chat.dao.domain.conversation;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatConversationDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatTokenDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatUserDTO;
import com.talnenia.chatsdk.chat.dao.helper.MusDaoImpl;
import com.talnenia.chatsdk.chat.dao.helper.NullIgnore;
import com.talnenia.chatsdk.chat.dao.service.ChatMessageSQLiteService;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.ChatSequenceManager;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.lively.common.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Conversation stored with ORMLite. Only fields annotated with DatabaseField are stored. Member
 * ids and the member list are kept as JSON strings, while the lists and cached message below live
 * only in memory.
 */
@DatabaseTable(tableName = "T_CHAT_BASE_CONVERSATION", daoClass = MusDaoImpl.class)
public class ChatBaseConversation implements Serializable {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GROUP = 2;
    @DatabaseField(columnName = "ID", id = true)
    @NullIgnore
    private String conversationId;
    //    会话的更新时间
    @DatabaseField(columnName = "CONVERSATION_LAST_UPDATE_TIME")
    private long conversationLastUpdateTime;
    @DatabaseField(columnName = "TOKEN")
    @NullIgnore
    private String token;

    /**
     * MEMBER_IDS
     */
    @DatabaseField(columnName = "MEMBER_IDS")
    @NullIgnore
    private String mMemberIds;
    @DatabaseField(columnName = "CONVERSATION_TYPE")
    @NullIgnore
    private Integer sessionType;

    @DatabaseField(columnName = "CONVERSATION_OWNER_STR")
    @NullIgnore
    private String conversationOwnerStr;

    @DatabaseField(columnName = "UNREAD_MSG_COUNT")
    private int unreadMsgCount = 0;

    @DatabaseField(columnName = "CHAT_DB_USER_ID")
    @NullIgnore
    private Long chatDBUserId;

    /**
     * Snapshot taken in baseInit. getTotalMsgCount queries a fresh count instead.
     */
    @DatabaseField(columnName = "MSG_COUNT")
    long msgCount;
    @DatabaseField(columnName = "NEWEST_MESSAGE_IDS_STR")
            private String newestMessageIdsStr;

    /**
     * NOTIFICATION_SETTING
     */
    @DatabaseField(columnName = "NOTIFICATION_SETTING")
    @NullIgnore
    private Integer notifyStatus;

    @DatabaseField(columnName = "IS_FRIEND")
    @NullIgnore
    private Integer isFriend;

    @DatabaseField(columnName = "SESSION_DRAFT")
    @NullIgnore
    private String mDraft;

    @DatabaseField(columnName = "SESSION_TITLE")
    @NullIgnore
    private String mConversationTitle;

    @DatabaseField(columnName = "SESSION_ICON")
    @NullIgnore
    private String mConversationIcon;

    /**
     * MEMBER_NUM
     */
    @DatabaseField(columnName = "MEMBER_NUM")
    @NullIgnore
    private Integer mMemberCount;

    @DatabaseField(columnName = "WORK_STATUS")
    @NullIgnore
    private Integer mWorkStatus;

    /**
     * mConversationOwnerId
     */
    @DatabaseField(columnName = "CONVERSATION_OWNER_USER_ID")
    @NullIgnore
    private Long mConversationOwnerId;

    /**
     * WORK_STATUS
     */
    public final static int WOKR_STATUS_DEFAULT = 0;

    /**
     * WORK_STATUS
     */
    public final static int WORK_STATUS_MENTIONED = 1;


    /**
     * These are not database columns, so they are empty or null on a conversation read back from
     * the table.
     */
    private List<ChatBaseUser> members = new LinkedList<>();

    private ChatBaseMessage mChatBaseMessage;

    private List<ChatBaseMessage> mChatLastMessageList = new ArrayList<>();

    /**
     * Cache of the parsed conversationOwnerStr. See getConversationOwner.
     */
    private List<ChatBaseUser> mChatOwnerList = new LinkedList<>();

    private ChatBaseUser mConversationOwner;


    /**
     * Package-private, so instances come from ChatConversationFactory. ORMLite also needs this
     * no-arg constructor.
     */
    ChatBaseConversation() {
    }


    /**
     * Copies a server DTO. Every member is saved through UserManager, and the whole member list
     * becomes conversationOwnerStr, whose first entry is taken as owner. baseInit runs last
     * because it needs the conversation id set above.
     */
    public void convert(ChatConversationDTO sessionDTO) {
        this.setConversationId(sessionDTO.getSessionId());
        this.setToken(sessionDTO.getToken());
        this.setSessionType(sessionDTO.getSessionType());
        this.setMembers(ChatBaseUser.convertChatUserList(
                sessionDTO.getMembers()));
        this.setIsFriend(sessionDTO.isFriend());
        this.setConversationTitle(sessionDTO.getSessionTitle());
        this.setConversationIcon(sessionDTO.getSessionIcon());
        this.setMemberIds(sessionDTO.getMemberIds());
        this.setMemberCount(sessionDTO.getSessionCount());
        this.setNotifyStatus(sessionDTO.getSessionNotify());

        if (CollectionUtils.isNotEmpty(sessionDTO.getMembers())) {
            List<ChatBaseUser> members = new LinkedList<>();
            for (ChatUserDTO member : sessionDTO.getMembers()) {
                ChatBaseUser user = new ChatBaseUser();
                user.convertChatUser(member);
                UserManager.getInstance().saveUser(user);
                members.add(user);
            }
            this.setConversationOwnerStr(JsonParser.getInstance().toJson(members));
            // If mChatOwnerList is already filled, the owner comes from that cache, not from the
            // string just set.
            ChatBaseUser conversationOwner = getConversationOwner();
            if (conversationOwner != null) {
                setConversationOwnerId(conversationOwner.getUserId());
            }
        }
        baseInit();
    }

    public void convert(ChatTokenDTO tokenDTO) {
        this.setConversationId(tokenDTO.getSessionId());
        this.setToken(tokenDTO.getToken());
        this.setIsFriend(tokenDTO.getIsFriend());
        this.setSessionType(tokenDTO.getSessionType());
        baseInit();
    }

    /**
     * Does nothing for a blank id. Pending last messages are saved before recounting, so the total
     * and unread counts include them.
     */
    public void baseInit() {
        if (MentionUtils.isBlank(conversationId)) {
            return;
        }
        ChatConversationManager.getInstance().saveMessages(mChatLastMessageList);
        msgCount = ChatConversationManager.getInstance().getTotalMsgNum(conversationId);
        unreadMsgCount = ChatConversationManager.getInstance().getUnreadNum(conversationId);
    }

    /**
     * @return the member
     */
    public List<Long> getMemberIds() {
        // Returns an empty list when the column is blank or fails to parse. Editing the returned
        // list does not change mMemberIds until setMemberIds is called.
        List<Long> mentionMembers = new LinkedList<>();
        if (MentionUtils.isBlank(mMemberIds)) {
            return mentionMembers;
        } else {
            try {
                return JsonParser.getInstance().fromJson(mMemberIds, new TypeToken<List<Long>>() {
                }.getType());
            } catch (Exception e) {

            }
        }
        return mentionMembers;
    }

    public List<Long> getMemberIdsExceptMe() {
        List<Long> mentionMembers = new LinkedList<>();
        if (MentionUtils.isBlank(mMemberIds)) {
            return mentionMembers;
        } else {
            try {
                mentionMembers = JsonParser.getInstance().fromJson(mMemberIds, new TypeToken<List<Long>>() {
                }.getType());
                // Boxing picks remove(Object) rather than remove(int index). It drops only the
                // first entry equal to the current user's id.
                mentionMembers.remove(Long.valueOf(ChatAccountManager.getInstance().getUserId()));
                return mentionMembers;
            } catch (Exception exception) {
            }
        }
        return mentionMembers;
    }

    /**
     * removeAll drops every occurrence. A blank or unparsable column is left unchanged.
     */
    public void removeMembers(Collection<Long> memberIds) {
        if (MentionUtils.isBlank(mMemberIds)) {
            return;
        }
        try {
            List<Long> longList = JsonParser.getInstance().fromJson(mMemberIds, new TypeToken<List<Long>>() {
            }.getType());

            longList.removeAll(memberIds);
            setMemberIds(longList);

        } catch (Exception exception) {

        }
    }

    /**
     * Appends without checking for duplicates, so an id already present is listed twice. Any parse
     * failure leaves the column unchanged.
     */
    public void addMemberIds(Collection<Long> memberIds) {
        try {
            List<Long> longList = JsonParser.getInstance().fromJson(mMemberIds, new TypeToken<List<Long>>() {
            }.getType());
            longList.addAll(memberIds);
            setMemberIds(longList);
        } catch (Exception exception) {
        }
    }

    public void setMemberIds(List<Long> memberIds) {
        this.mMemberIds = JsonParser.getInstance().toJson(memberIds);
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A null column reads as TYPE_NORMAL.
     */
    public int getSessionType() {
        return sessionType == null ? TYPE_NORMAL: sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * @return the member
     */
    private List<ChatBaseUser> getMembers() {
        return members;
    }


    /**
     * @param members the member to set
     */
    public void setMembers(List<ChatBaseUser> members) {
        this.members = members;
    }


    /**
     * Below 15 the recent messages are loaded; otherwise getFirstMessages is given pushMessageId.
     * A null argument throws when unboxed.
     */
    public List<ChatBaseMessage> getChatLastMessageList(Long pushMessageId) {
        return pushMessageId < 15 ? MessageManager.getInstance().
                getRecentMessages(this.getConversationId()) :
                MessageManager.getInstance().getFirstMessages(this.getConversationId(), pushMessageId);
    }

    public void setChatLastMessageList(List<ChatBaseMessage> chatLastMessageList) {
        this.mChatLastMessageList = chatLastMessageList;
    }


    /**
     * Parses conversationOwnerStr only while the cache is empty, and the first user in the list is
     * the owner. Returns null when the string holds no users.
     */
    public ChatBaseUser getConversationOwner() {
        if (CollectionUtils.isEmpty(mChatOwnerList)) {
            List<ChatBaseUser> ownerList = JsonParser.getInstance().fromJson(getConversationOwnerStr(), new TypeToken<List<ChatBaseUser>>() {
            }.getType());
            if (CollectionUtils.isNotEmpty(ownerList)) {
                mChatOwnerList.addAll(ownerList);
            }
        }
        return CollectionUtils.isNotEmpty(mChatOwnerList) ? mChatOwnerList.get(0) : null;
    }

    /**
     * Group conversations need member ids, and one-to-one conversations need the owner string.
     * Missing data means a fetch is due.
     */
    public boolean needFetchWhenFirstLoad() {
        if ((isGroupConversation() && MentionUtils.isBlank(mMemberIds)) || (!isGroupConversation() && MentionUtils.isBlank(getConversationOwnerStr()))) {
            return true;
        }
        return false;
    }

    public void setConversationOwner(ChatBaseUser conversationOwner) {
        this.mConversationOwner = conversationOwner;
    }


    public int getTotalMsgCount() {
        return ChatConversationManager.getInstance().getTotalMsgNum(this.getConversationId());
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    public String getNewestMessageIdsStr() {
        return newestMessageIdsStr;
    }

    public void setNewestMessageIdsStr(String newestMessageIdsStr) {
        this.newestMessageIdsStr = newestMessageIdsStr;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }


    public long getConversationLastUpdateTime() {
        return conversationLastUpdateTime;
    }

    public void setConversationLastUpdateTime(long conversationLastUpdateTime) {
        this.conversationLastUpdateTime = conversationLastUpdateTime;
    }

    public Long getChatDBUserId() {
        return chatDBUserId;
    }

    public void setChatDBUserId(Long chatDBUserId) {
        this.chatDBUserId = chatDBUserId;
    }


    public String getConversationOwnerStr() {
        return conversationOwnerStr;
    }

    public void setConversationOwnerStr(String conversationOwnerStr) {
        this.conversationOwnerStr = conversationOwnerStr;
    }

    protected String getConversationTitle() {
        return mConversationTitle;
    }

    public void setConversationTitle(String mConversationTitle) {
        this.mConversationTitle = mConversationTitle;
    }

    protected String getConversationIcon() {
        return mConversationIcon;
    }

    public void setConversationIcon(String mConversationIcon) {
        this.mConversationIcon = mConversationIcon;
    }



    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }



    public void upDateNewestMessageIdsStr(List<ChatBaseMessage> chatAllContentMessageList) {
    }

    public void upDateNewestMessageIdsStr(ChatBaseMessage chatMessage) {
    }

    public Integer getMemberCount() {
        return mMemberCount == null ? 0 : mMemberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.mMemberCount = memberCount;
    }

    /**
     * Null counts as 1, so hasCloseNotification stays false until a 0 is stored.
     */
    public int getNotifyStatus() {
        return notifyStatus == null ? 1 : notifyStatus;
    }

    public void setNotifyStatus(Integer notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    public boolean hasCloseNotification() {
        return getNotifyStatus() == 0 && isGroupConversation();
    }

    /**
     * @return the mChatBaseMessage
     */
    public ChatBaseMessage getChatBaseMessage() {
        return mChatBaseMessage;
    }

    /**
     * @param chatBaseMessage the mChatBaseMessage to set
     */
    public void setChatBaseMessage(ChatBaseMessage chatBaseMessage) {
        this.mChatBaseMessage = chatBaseMessage;
    }

    /**
     * Null reads as WOKR_STATUS_DEFAULT.
     */
    public Integer getWorkStatus() {
        return mWorkStatus == null ? 0 : mWorkStatus;
    }

    public void setWorkStatus(Integer mWorkStatus) {
        this.mWorkStatus = mWorkStatus;
    }

    /**
     * @return the draft
     */
    public String getDraft() {
        return mDraft;
    }

    public void setDraft(String draft) {
        this.mDraft = draft;
    }

    /**
     * A blank conversation id leaves the message untouched and unsaved. Group messages take ids
     * from the pending sequence and others from local message ids. All fields are set before the
     * save so the stored row is complete.
     */
    public void addMessageToConversation(ChatBaseMessage message) {
        if (MentionUtils.isBlank(getConversationId())) {
            return;
        }
        // Generate a uuid for all messages.
        message.setUuid(UUID.randomUUID().toString());
        // Generate a new messageId based on current conversation
        // type.
        if (isGroupConversation()) {
            message.setMessageId(ChatSequenceManager.getInstance().nextPendingSeq());
        } else {
            message.setMessageId(ChatSequenceManager.getInstance().nextLocalMsgId());
        }
        message.setConversationId(this.getConversationId());
        message.setSessionType(this.getSessionType());
        message.setSendTime(System.currentTimeMillis());
        ChatMessageSQLiteService.getInstance().save(message);
    }

    public void createConversationWhenEmpty() {
        setConversationLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * The send time becomes the update time, which getLastMessage compares against to decide when
     * its cache is stale.
     */
    public void updateConversationByLastMessage(ChatBaseMessage lastMessage) {
        setNewestMessageIdsStr(lastMessage.getUuid());
        setConversationLastUpdateTime(lastMessage.getSendTime());
    }

    public void updateUnreadMsgCount() {
        this.setUnreadMsgCount(ChatConversationManager.getInstance().getUnreadNum(this
                .getConversationId()));
    }

    /**
     * Reloads when nothing is cached or the cache is older than the last update. Example: cached
     * sendTime 1000 and update time 1500 trigger a reload, while equal times keep the cache. May
     * still return null.
     */
    public ChatBaseMessage getLastMessage() {
        if (mChatBaseMessage == null || mChatBaseMessage.getSendTime() < this.conversationLastUpdateTime) {
            mChatBaseMessage = ChatConversationManager.getInstance().findNewestMessage(this);
        }
        return mChatBaseMessage;
    }

    /**
     * Falls back from title to owner nickname to an empty string, so it never returns null.
     */
    public String getConversationName() {
        return MentionUtils.isNotBlank(getConversationTitle())
                ? getConversationTitle()
                : getConversationOwner() == null || getConversationOwner().getNickName() == null ? "" : getConversationOwner().getNickName();
    }

    /**
     * Group conversations never fall back to the owner's icon.
     */
    public String getConversationIconUrl() {
        return MentionUtils.isNotBlank(getConversationIcon())
                ? getConversationIcon()
                : isGroupConversation() || getConversationOwner() == null || getConversationOwner().getIcon() == null
                ? "" : getConversationOwner().getIcon();
    }

    public String getConversationShow() {
        ChatBaseMessage chatMessage = getLastMessage();
        if (chatMessage == null) {
            return "";
        } else {
            return chatMessage.getConversationShow();
        }
    }

    public boolean isGroupConversation() {
        return getSessionType() == ChatBaseConversation.TYPE_GROUP;
    }

    public Long getConversationOwnerId() {
        return mConversationOwnerId;
    }

    public void setConversationOwnerId(Long mConversationOwnerId) {
        this.mConversationOwnerId = mConversationOwnerId;
    }
}
