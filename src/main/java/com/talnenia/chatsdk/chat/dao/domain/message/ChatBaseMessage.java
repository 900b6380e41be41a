/*
 * Maps one chat message, sent or received, to an ORMLite row keyed by a local uuid. The row holds
 * the server message id, type and status codes, content, mention ext JSON, and network and local
 * files JSON. convertMessage fills it from a received ChatMessageDTO, getMessageSenderJson builds
 * the outgoing payload from the stored fields, and bindBaseMessage copies another message onto
 * this one. equals, hashCode and compareTo use the server messageId, not the uuid primary key. The
 * last message id, local system time, from/to users and status callback have no database column.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatMessageDTO;
import com.talnenia.chatsdk.chat.dao.dto.ChatNormalMentionDTO;
import com.talnenia.chatsdk.chat.dao.helper.MusDaoImpl;
import com.talnenia.chatsdk.chat.dao.helper.NullIgnore;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.lively.common.util.JsonParser;

import java.io.Serializable;
import java.util.List;

/**
 * 消息类，有发送和接收两种消息（无论哪种消息均需要有本地信息和服务器端信息，本地进行持久化，通过拉取获取最新消息进行对比）
 */
@DatabaseTable(tableName = "T_CHAT_BASE_MESSAGE", daoClass = MusDaoImpl.class)
public class ChatBaseMessage implements Serializable, Comparable {

    /**
     * 未知消息
     */
    public static final int MSG_TYPE_UNKNOW = 0;
    /**
     * 文本消息
     */
    public static final int MSG_TYPE_PLAIN_TEXT = 1;
    /**
     * 图片消息
     */
    public static final int MSG_TYPE_IMAGE = 2;
    /**
     * 图文链接消息
     */
    public static final int MSG_TYPE_MUSICALLINK = 3;

    /**
     * 图文链接新消息
     */
    public static final int MSG_TYPE_MUSICAL_LINK_NEW = 8;

    /**
     * 视频消息
     */
    public static final int MSG_TYPE_VIDEO = 4;
    /**
     * 大头贴消息
     */
    public static final int MSG_TYPE_STICKER = 5;
    /**
     * 服务器消息
     */
    public static final int MSG_TYPE_SERVER_MESSAGE = 6;
    /**
     * 该类型消息Android端会忽略掉
     */
    public static final int MSG_TYPE_ANDROID_IGNORE = 7;
    /**
     * 消息创建
     */
    public static final int MSG_STATUS_CREATE = 0;
    /**
     * 消息处理中
     */
    public static final int MSG_STATUS_INPROGRESS = 1;

    /**
     * 处理成功
     */
    public static final int MSG_STATUS_SUCCESS = 2;
    /**
     * 失败，文件上传失败，或者送入未成功
     */
    public static final int MSG_STATUS_FAIL = 3;

    /**
     * The work status a new message starts with. hasRead treats it as not read, and setHasRead
     * never returns to it.
     */
    public static final int MSG_WORK_STATUS_DEFAULT = 0;
    /**
     * 该消息未读
     */
    public static final int MSG_WORK_STATUS_UNREAD = 1;
    /**
     * 该消息已读
     */
    public static final int MSG_WORK_STATUS_HASREAD = 2;
    /**
     * 该消息已删除
     */
    public static final int MSG_WORK_STATUS_DELETED = 3;
    /**
     * 消息唯一id，同时为主键索引
     */
    @DatabaseField(columnName = "ID", id = true)
    private String uuid;


    /**
     * Filled from the DTO's session id in convertMessage.
     */
    @DatabaseField(columnName = "CONVERSATION_ID")
    @NullIgnore
    private String mConversationId;

    /**
     * 消息id，服务器生成的存到这里
     */
    @DatabaseField(columnName = "MESSAGE_ID")
    private Long messageId = 0L;
    /**
     * 发送时间
     */
    @DatabaseField(columnName = "SEND_TIME")
    private long sendTime;
    /**
     * 发送人
     */
    @DatabaseField(columnName = "SENDER_USERID")
    private long sender;

    /**
     * Holds one of the MSG_TYPE_* codes and defaults to MSG_TYPE_UNKNOW.
     */
    @DatabaseField(columnName = "TYPE")
    private int mMsgType = 0;
    /**
     * 消息发送状态，客户端自定义定义
     */
    @DatabaseField(columnName = "MSG_STATUS")
    @NullIgnore
    private Integer mMsgStatus;
    /**
     * 消息的实体
     */
    @DatabaseField(columnName = "CONTENT")
    @NullIgnore
    private String content;
    /**
     * 扩展字段JSON
     */
    @DatabaseField(columnName = "EXT")
    @NullIgnore
    private String ext;
    /**
     * 文件信息JSON
     */
    @DatabaseField(columnName = "FILES_JSON")
    @NullIgnore
    private String filesJson;
    /**
     * 文件信息JSON,本地文件所在的
     */
    @DatabaseField(columnName = "SOURCE_JSON")
    @NullIgnore
    private String sourceJson;
    /**
     * 是否是好友关系
     */
    @DatabaseField(columnName = "IS_FRIEND")
    @NullIgnore
    private Integer isFriend;
    /**
     * 业务状态，客户端自定义
     */
    @DatabaseField(columnName = "MSG_WORK_STATUS")
    private int msgWorkStatus;
    /**
     * 会话类型
     * 单聊:1
     * 群聊:2
     */
    @DatabaseField(columnName = "SESSION_TYPE")
    private Integer sessionType;

    /**
     * 最后一条消息ID
     */
    private long mLastMessageId;

    /**
     * Not persisted; set only through setMessageLocalSystemTime.
     */
    private long mMessageLocalSystemTime;

    /**
     * mFromUser is resolved lazily from the sender id by getFromUser. mToUser is only ever set
     * explicitly.
     */
    private ChatBaseUser mFromUser;
    private ChatBaseUser mToUser;

    /**
     * Not persisted. It is carried across by bindBaseMessage and printed by toString.
     */
    private ChatIMBaseCallback<ChatBaseMessage> mMessageStatusCallback;

    /**
     * Returns -1 for a status that was never set, which keeps it distinct from MSG_STATUS_CREATE
     * (0).
     */
    public int getMsgStatus() {
        return mMsgStatus == null ? -1 : mMsgStatus;
    }

    public void setMsgStatus(Integer msgStatus) {
        this.mMsgStatus = msgStatus;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String mConversationId) {
        this.mConversationId = mConversationId;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    public ChatBaseUser getFromUser() {
        // The first successful lookup is cached, so later changes to sender do not refresh it. A
        // null lookup is retried on the next call.
        if (mFromUser == null) {
            mFromUser = UserManager.getInstance().getUserById(getSender());
        }
        return mFromUser;
    }

    public void setFromUser(ChatBaseUser fromUser) {
        this.mFromUser = fromUser;
    }

    public ChatBaseUser getToUser() {
        return mToUser;
    }

    public void setToUser(ChatBaseUser mToUser) {
        this.mToUser = mToUser;
    }

    /**
     * Same effect as setMsgStatus, but takes a primitive, so the status can't be reset to null
     * here.
     */
    public void notfyMessageStatus(int messageStatus) {
        mMsgStatus = messageStatus;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 扩展信息，含@提及的用户id，如 {"mention":[...]}
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean hasMentioned() {
        // Read messages, non-text messages and an empty ext never count as mentions. For ext
        // {"mention":[5,9]} and current user 9, the result is true. Any parse failure falls
        // through to false.
        if (hasRead() || mMsgType != MSG_TYPE_PLAIN_TEXT || MentionUtils.isEmpty(getExt())) {
            return false;
        }

        try {
            ChatNormalMentionDTO extDTO = JsonParser.getInstance().fromJson(getExt(),
                    new TypeToken<ChatNormalMentionDTO>() {
                    }.getType());
            return CollectionUtils.isEmpty(extDTO.getMention()) ? false :
                    extDTO.getMention().contains(ChatAccountManager.getInstance().getCurrentUserId());
        } catch (Exception ve) {

        }

        return false;
    }

    public String getNetFilesJson() {
        return filesJson;
    }

    public void setFilesJson(String filesJson) {
        this.filesJson = filesJson;
    }

    public String getSourceJson() {
        return sourceJson;
    }

    public void setSourceJson(String sourceJson) {
        this.sourceJson = sourceJson;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "ChatBaseMessage{"
                + "uuid='" + uuid + '\''
                + ", mConversationId='" + mConversationId + '\''
                + ", messageId=" + messageId
                + ", sendTime=" + sendTime
                + ", sender=" + sender
                + ", mMsgType=" + mMsgType
                + ", mMsgStatus=" + mMsgStatus
                + ", content='" + content + '\''
                + ", ext='" + ext + '\''
                + ", filesJson='" + filesJson + '\''
                + ", isFriend=" + isFriend
                + ", msgWorkStatus=" + msgWorkStatus
                + ", sessionType=" + sessionType
                + ", mLastMessageId=" + mLastMessageId
                + ", mMessageLocalSystemTime=" + mMessageLocalSystemTime
                + ", mFromUser=" + mFromUser
                + ", mToUser=" + mToUser
                + ", mMessageStatusCallback=" + mMessageStatusCallback
                + '}';
    }

    /**
     * 设置该消息是否已读
     *
     * @param hasRead 是否已读
     */
    public void setHasRead(boolean hasRead) {
        // Passing false sets UNREAD, not the initial DEFAULT state.
        msgWorkStatus = hasRead ? MSG_WORK_STATUS_HASREAD : MSG_WORK_STATUS_UNREAD;
    }

    /**
     * 得到该消息是否已读
     *
     * @return 消息是否已读
     */
    public boolean hasRead() {
        return msgWorkStatus == MSG_WORK_STATUS_HASREAD;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public int getMsgWorkStatus() {
        return msgWorkStatus;
    }

    public void setMsgWorkStatus(int msgWorkStatus) {
        this.msgWorkStatus = msgWorkStatus;
    }

    public void setChatMessageStatusCallback(ChatIMBaseCallback<ChatBaseMessage> statusCallback) {
        mMessageStatusCallback = statusCallback;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSessionType() {
        // A null session type is reported as 1 (single chat). isGroupMessage reads the raw field
        // instead.
        return sessionType == null ? 1 : sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }


    public long getMessageLocalSystemTime() {
        return mMessageLocalSystemTime;
    }

    public void setMessageLocalSystemTime(long messageLocalSystemTime) {
        mMessageLocalSystemTime = messageLocalSystemTime;
    }

    //将收到的消息转换为数据库保存的消息
    public void convertMessage(ChatMessageDTO chatMessageDTO) {
        // Body fields are copied only when the DTO carries a message, while the envelope fields
        // below are always copied, so chatMessageDTO itself must not be null. A missing ext or
        // files object is stored as "", otherwise as that object's toString() text.
        if (chatMessageDTO.getMessage() != null) {
            setMsgType(chatMessageDTO.getMessage().getType());

            setContent(chatMessageDTO.getMessage().getContent());

            setUuid(chatMessageDTO.getMessage().getUuid());

            setExt(chatMessageDTO.getMessage() != null
                    && chatMessageDTO.getMessage().getExt() != null
                    ? chatMessageDTO.getMessage().getExt().toString() : "");

            setFilesJson(chatMessageDTO.getMessage() != null
                    && chatMessageDTO.getMessage().getFiles() != null ?
                    chatMessageDTO.getMessage().getFiles().toString() : "");
            setSendTime(chatMessageDTO.getSendTime());
        }
        setIsFriend(chatMessageDTO.getIsFriend());

        setConversationId(chatMessageDTO.getSessionId());

        //服务器下发的消息id保存到本地消息的messageid
        setMessageId(chatMessageDTO.getMessageId());

        setSender(chatMessageDTO.getSender());

        setSessionType(chatMessageDTO.getSessionType());

        // The last message id has no column, so it is lost once the message is reloaded from the
        // database.
        setLastMessageId(chatMessageDTO.getLastMessageId());

    }

    /**
     * Types not listed, such as sticker or unknown, give an empty title. In group chats every
     * non-system message gets the sender's nickname in front, so "Ann" sending "hi" shows "Ann:
     * hi". This may trigger a user lookup through getFromUser.
     */
    public String getConversationShow() {
        String title = "";
        //通过不同的消息类型做不同的显示

        switch (getMsgType()) {
            case MSG_TYPE_PLAIN_TEXT://文本，显示最近一条消息内容
            case MSG_TYPE_SERVER_MESSAGE:
                title = content;
                break;
            case MSG_TYPE_IMAGE://图片:
                title = MentionUtils.getStringRes(R.string.chat_im_picture);
                break;
            case MSG_TYPE_MUSICAL_LINK_NEW:
            case MSG_TYPE_MUSICALLINK:
                title = MentionUtils.getStringRes(R.string.chat_im_musically);
                break;
            case MSG_TYPE_VIDEO:
                title = MentionUtils.getStringRes(R.string.chat_im_video);
                break;
        }

        if (isGroupMessage()) {
            //群消息前加上发送人昵称
            String sender = getFromUser() == null ? "" : getFromUser().getNickName();

            if (!isSystemMessage() && !MentionUtils.isEmpty(sender)) {
                title = sender + ": " + title;
            }
        }

        return title;
    }

    /**
     * Only the network files JSON is sent, never the local source JSON. Ext is parsed into
     * ChatNormalMentionDTO and re-encoded as a JSON tree, so it must match that DTO's shape.
     */
    public String getMessageSenderJson() {
        ChatMessageDTO.BaseMessageDTO baseMessageDTO = new ChatMessageDTO.BaseMessageDTO();
        baseMessageDTO.setContent(getContent());
        baseMessageDTO.setType(getMsgType());
        baseMessageDTO.setUuid(getUuid());
        if (MentionUtils.isNotEmpty(getExt())) {
            ChatNormalMentionDTO extDTO = JsonParser.getInstance().fromJson(getExt(),
                    new TypeToken<ChatNormalMentionDTO>() {
                    }.getType());

            baseMessageDTO.setExt(JsonParser.getInstance().toJsonTree(extDTO));
        }

        if (MentionUtils.isNotEmpty(getNetFilesJson())) {
            baseMessageDTO.setFiles(JsonParser.getInstance().fromJson(getNetFilesJson(),
                    new TypeToken<List<ChatBaseFile>>() {
                    }.getType()));
        }

        return JsonParser.getInstance().toJson(baseMessageDTO);
    }

    public long getLastMessageId() {
        return mLastMessageId;
    }

    public void setLastMessageId(long lastMessageId) {
        this.mLastMessageId = lastMessageId;
    }

    /**
     * 把另一个消息的全部信息绑定到本消息上。
     *
     * @param chatBaseMessage 来源消息
     */
    public void bindBaseMessage(ChatBaseMessage chatBaseMessage) {
        // Copies every field except mMessageLocalSystemTime. Because the getters are used, a null
        // status arrives as -1 and a null session type as 1, and reading the source's sender user
        // may trigger its lookup.
        setUuid(chatBaseMessage.getUuid());
        setContent(chatBaseMessage.getContent());
        setMsgType(chatBaseMessage.getMsgType());
        setMsgStatus(chatBaseMessage.getMsgStatus());
        setMsgWorkStatus(chatBaseMessage.getMsgWorkStatus());
        setMessageId(chatBaseMessage.getMessageId());
        setChatMessageStatusCallback(chatBaseMessage.mMessageStatusCallback);
        setFilesJson(chatBaseMessage.getNetFilesJson());
        setSourceJson(chatBaseMessage.getSourceJson());
        setFromUser(chatBaseMessage.getFromUser());
        setSendTime(chatBaseMessage.getSendTime());
        setToUser(chatBaseMessage.getToUser());
        setSender(chatBaseMessage.getSender());
        setExt(chatBaseMessage.getExt());
        setIsFriend(chatBaseMessage.getIsFriend());
        setConversationId(chatBaseMessage.getConversationId());
        setSessionType(chatBaseMessage.getSessionType());
        setLastMessageId(chatBaseMessage.getLastMessageId());
    }

    public boolean needIgnoreByAndroid() {
        return mMsgType == MSG_TYPE_ANDROID_IGNORE;
    }

    /**
     * Only a stored session type of exactly 2 counts as a group; null does not.
     */
    public boolean isGroupMessage() {
        return sessionType != null && sessionType == 2;
    }

    public boolean isSystemMessage() {
        return MSG_TYPE_SERVER_MESSAGE == getMsgType();
    }

    /**
     * Sticker messages are the only type reported as disabled.
     */
    public boolean isDisableMessage() {
        return MSG_TYPE_STICKER == getMsgType();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the server messageId alone, so two messages still holding the default 0 are
        // equal even if their uuids differ.
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof ChatBaseMessage
                && (this.messageId == null ? ((ChatBaseMessage) obj).messageId == null
                : this.messageId.equals(((ChatBaseMessage) obj).messageId))) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hash is taken from messageId, matching equals.
        return messageId.hashCode();
    }

    @Override
    public int compareTo(Object another) {
        // Orders messages by ascending messageId. Any argument that is not a ChatBaseMessage
        // throws ClassCastException from the cast.
        Long tMessageId = ((ChatBaseMessage) another).getMessageId();
        Long lMessageId = getMessageId();
        return lMessageId.compareTo(tMessageId);
    }

}
