/*
 * Receives pushed long-connection messages and sends each one, by its numeric type, to chat
 * storage, token refresh, call signaling, command sync or preference updates. onMessage wraps an
 * InstantMessage into a Packet and hands it to dispatchMessage, whose switch picks a handler.
 * Unknown types, and packets without a payload, are dropped. Chat messages go through a cursor
 * check kept separately for single and group sessions: a message is applied only when its previous
 * id equals the stored cursor, and otherwise a reload from that cursor is requested.
 * Call-signaling codes go to ChatSessionManager or VideoCallController, depending on whether they
 * came as a call message (intentType 0) or over the pass-through channel (1). Delivery starts with
 * register and stops with unregister.
 */
package app.media;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.ParseUtils;
import com.talnenia.directly.core.model.ClearTokenModel;
import com.talnenia.directly.core.model.MessageModel;
import com.talnenia.directly.core.model.VideoCallModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;

import app.media.InstantMessage;

import org.json.JSONObject;

class LongConnectManager implements MessageDispatcher {
    /**
     * Created lazily on the first getInstance call and kept afterwards; the private constructor
     * makes getInstance the only way to obtain one.
     */
    private static LongConnectManager instance;

    // 单例模式
    static LongConnectManager getInstance() {
        if (instance == null) {
            instance = new LongConnectManager();
        }
        return instance;
    }

    private LongConnectManager() {}

    // 注册长连接推送模块相关的分发器，接收推送
    void register() {
        // Only after this call does Messenger deliver onMessage and onSubscriptionChanged to this
        // object.
        Messenger.getInstance().addDispatcher(this);
    }

    // 反注册长连接推送相关消息分发器
    void unregister() {
        Messenger.getInstance().removeDispatcher(this);
    }

    // 消息分发器回调方法
    private void dispatchMessage(Packet packet) {
        final MessagePayload messagePayload = packet.getMessage();
        // A packet with no payload object, or with a null JSON body, is ignored before anything is
        // logged.
        if (messagePayload == null || messagePayload.getPayload() == null) {
            return;
        }

        MusLogger.info("LongConnectManager", "onMessage - " + messagePayload.getPayload().toString());

        // Types 10001, 10002, 10021 and 10099 share the chat-message path. Types 50001 and 59999
        // both parse a call model and differ only in the intentType passed on (0 or 1).
        switch (messagePayload.getType()) {
            case 10001:
            case 10002:
            case 10021:
            case 10099:
                handleMessageJson(messagePayload.getPayload());
                break;
            case 10011:
                handleClearToken(messagePayload.getPayload());
                break;
            case 10031:
                handleInviteJson(messagePayload.getPayload());
                break;
            case 10032:
                handleCallStatus(messagePayload.getPayload());
                break;
            case 40001:
                // 收到同步消息后触发，客户端接收处理
                CommandSyncManager.getInstance().handlePushedCommand(messagePayload.getPayload());
                break;
            case 50001:
                // 解析通话的消息
                dispatchVideoCall(messagePayload.getPayload(), 0);
                break;
            case 59999:
                // 透明通道 直接分发
                dispatchVideoCall(messagePayload.getPayload(), 1);
                break;
            case 60001:
                handleRefreshFlag(messagePayload.getPayload());
                break;
            case 60002:
                handleSessionReset();
                break;
            default:
                break;
        }
    }

    // 处理消息
    private void handleMessageJson(JSONObject messagePayload) {
        // Gson parse failures and exceptions thrown during storage are printed and swallowed, so
        // one bad payload does not stop later pushes.
        try {
            MessageModel messageModel = GsonProvider.getGson()
                    .fromJson(messagePayload.toString(), MessageModel.class);
            if (messageModel != null) {
                dispatchSessionMessage(messageModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析VideoCallModel，intentType: 0 来自消息，1 来自透明通道
    private void dispatchVideoCall(JSONObject messagePayload, int intentType) {
        // Unlike the other parsers in this class, this one has no try/catch, so a Gson parse
        // exception propagates out of dispatchMessage to the caller of onMessage.
        VideoCallModel videoCallModel = GsonProvider.getGson()
                .fromJson(messagePayload.toString(), VideoCallModel.class);

        // A model whose support() returns false is dropped before any logging or call handling.
        if (videoCallModel == null || !videoCallModel.support()) {
            return;
        }

        // 根据类型走不同混存的逻辑处理 实现音视频通话的流程
        switch (videoCallModel.getCode()) {
            case 1:
                handleInvite(videoCallModel, intentType);
                break;

            case 3:
                handleLeave(videoCallModel, intentType);
                break;

            case 4:
                handleDecline(videoCallModel, intentType);
                break;

            case 5:
                handleDeclineNotSupport(videoCallModel, intentType);
                break;

            case 6:
                handleLineBusy(videoCallModel, intentType);
                break;

            case 7:
                handleDeclineOther(videoCallModel, intentType);
                break;

            case 8:
                handleDeclineTimeout(videoCallModel, intentType);
                break;

            case 10:
                handleJoin(videoCallModel, intentType);
                break;

            case 11:
                handleInterrupt(videoCallModel, intentType);
                break;

            default:
                break;
        }
    }

    // 解析VideoCallModel
    private void handleInviteJson(JSONObject messagePayload) {
        // This is the same parse and support() filter as dispatchVideoCall, but the code field is
        // not checked: every supported 10031 payload is treated as an invite.
        VideoCallModel videoCallModel = GsonProvider.getGson()
                .fromJson(messagePayload.toString(), VideoCallModel.class);

        if (videoCallModel == null || !videoCallModel.support()) {
            return;
        }
        // Invites pushed as type 10031 always take the intentType 0 path, so they reach
        // VideoCallController and not handleVideoOperation.
        handleInvite(videoCallModel, 0);
    }

    // 处理清除Token的推送
    private void handleClearToken(JSONObject messagePayload) {
        try {
            ClearTokenModel clearTokenModel = GsonProvider.getGson()
                    .fromJson(messagePayload.toString(), ClearTokenModel.class);

            // Only conversations already in the local store are refreshed, so a token clear for an
            // unknown session id is ignored. The conversation is refreshed before its token.
            if (ChatSessionManager.getInstance().getUserDataStore().getConversation(clearTokenModel.getSessionId()) != null) {
                ConversationManager.getInstance().refreshConversation(clearTokenModel.getSessionId());
                ConversationManager.getInstance().refreshToken(clearTokenModel.getSessionId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 根据session的类型 走单聊或者群聊的流程
    private void dispatchSessionMessage(MessageModel messageModel) {
        // Session type 1 uses the single-chat cursor and 2 uses the group cursor. Any other value
        // is dropped without touching either cursor.
        switch (messageModel.getSessionType()) {
            case 1:
                handleSingleChatMessage(messageModel);
                break;

            case 2:
                handleGroupChatMessage(messageModel);
                break;

            default:
                break;
        }
    }

    // 处理CallStatus
    private void handleCallStatus(JSONObject messagePayload) {
        try {
            VideoCallModel videoCallModel = GsonProvider.getGson()
                    .fromJson(messagePayload.toString(), VideoCallModel.class);
            // The call model is rebuilt as a CallStatusModel with code 9001, copying the connected
            // and unconnected lists and the session ids. The status reaches VideoCallController
            // only if the rebuilt model also passes its own support() check.
            if (videoCallModel.support()) {
                CallStatusModel messageModel = new CallStatusModel();
                messageModel.setC(9001);
                messageModel.setClt(videoCallModel.getConnectedList());
                messageModel.setUclt(videoCallModel.getUnConnectedList());
                messageModel.setSid(videoCallModel.getSessionId());
                messageModel.setUuid(videoCallModel.getUuid());
                messageModel.setVsId(videoCallModel.getVsId());
                messageModel.setVsType(videoCallModel.getSessionType());
                if (messageModel.support()) {
                    VideoCallController.getInstance().updateCallStatus(messageModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理单聊消息
    private synchronized void handleSingleChatMessage(MessageModel messageModel) {

        // 如果消息属于正常的发送流程 走服务器流程
        long currentCursor = CursorPreferences.getInstance().getServerBaseCursor();
        // Example: stored cursor 100, lastMessageId 100 and messageId 105 means the message is
        // applied and the cursor becomes 105. A message with lastMessageId 103 leaves the cursor
        // at 100 and triggers a reload from 100.
        if (currentCursor == messageModel.getLastMessageId()) {

            // 如果是删除消息， 执行删除的操作
            if (messageModel.isDeleteMessage()) {
                // Delete and pass-through messages skip saveMessage but still advance the cursor,
                // just like normal messages.
                MessageManager.getInstance().handleForceDelete(messageModel);

            } else if (messageModel.isPassThrough()) {
                MessageManager.getInstance().handlePassThrough(messageModel);
            } else {
                Message message = ParseUtils.parseFromModel(messageModel);
                saveMessage(message, messageModel.needLocalPush());
            }

            // 更新cursor记录值
            CursorPreferences.getInstance().setServerBaseCursor(messageModel.getMessageId());

            // 如果消息错乱，马上拉取最新的消息列表
        } else {
            // The out-of-order message is neither stored nor buffered here, and the stored cursor
            // stays where it was.
            MessageManager.getInstance().requestMessageLoad(currentCursor);
        }
    }

    // 处理群聊相关消息
    private synchronized void handleGroupChatMessage(MessageModel messageModel) {

        // The group cursor is read and written independently of the single-chat cursor, with the
        // same equality rule as handleSingleChatMessage.
        long currentCursor = CursorPreferences.getInstance().getGroupMessageCursor();

        // 如果group消息的type为6，需要刷新会话
        if (messageModel.getMessage().getType() == 6) {
            // This runs before the cursor check, so a type-6 group message refreshes its
            // conversation even when it is out of order and not stored.
            ConversationManager.getInstance().refreshConversation(messageModel.getSessionId());
        }

        // 走正常流程
        if (currentCursor == messageModel.getLastMessageId()) {

            // 如果是删除消息， 执行删除的操作
            if (messageModel.isDeleteMessage()) {
                MessageManager.getInstance().handleForceDelete(messageModel);
            } else if (messageModel.isPassThrough()) {
                MessageManager.getInstance().handlePassThrough(messageModel);
            } else {
                Message message = ParseUtils.parseFromModel(messageModel);
                saveMessage(message, messageModel.needLocalPush());
            }

            // 更新cursor
            CursorPreferences.getInstance().setGroupMessageCursor(messageModel.getMessageId());

            // 如果消息cursor错乱，通过cursor 刷新列表
        } else {
            // Unlike the single-chat path, a mismatch is also logged with the current cursor
            // before the reload is requested.
            MusLogger.warn("LongConnectManager",
                    "error message sort!! current cursor = %d", currentCursor);
            MessageManager.getInstance().requestGroupMessageLoad(currentCursor);
        }
    }

    // 保存message
    private void saveMessage(Message message, boolean needLocalPush) {

        // 首先走数据库的逻辑（单聊和群聊一起走这个流程）
        if (17 != message.getMsgType() || CallAvailability.isAvailable()) {
            // A message of type 17 is saved only when CallAvailability.isAvailable() is true, and
            // every other type is always saved. When that check fails, nothing in this block runs:
            // no conversation update and no append.
            Dao.CreateOrUpdateStatus status = ChatSessionManager.getInstance()
                    .getUserDataStore()
                    .saveMessage(message);

            String conversationId = message.getConversationId();

            // A conversation missing locally has its token refreshed and then its data; an
            // existing one is only updated in DataManager with the flags true and false.
            if (ChatSessionManager.getInstance().getUserDataStore().getConversation(conversationId) == null) {
                ConversationManager.getInstance().refreshToken(conversationId);
                ConversationManager.getInstance().refreshConversation(conversationId);
            } else {
                DataManager.getInstance().updateConversation(conversationId, true, false);
            }

            // status.isCreated() tells DataManager whether the save inserted a new row or updated
            // an existing one; it is passed along with needLocalPush and the message uuid.
            DataManager.getInstance()
                    .appendMessages(status.isCreated(), needLocalPush, message.getUuid());
        }
    }

    // 处理占线
    private void handleLineBusy(VideoCallModel videoCallModel, int intentType) {
        // Every call-signaling handler below has this shape: log both participant lists, send
        // intentType 1 to handleVideoOperation and intentType 0 to reportVideoOperation, each with
        // its own OperateType. Any other intentType is only logged.
        MusLogger.info("LongConnectManager", "dealLineBusyMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.LINE_BUSY, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.LINE_BUSY, videoCallModel);
        }
    }

    /**
     * Reached from call code 8 and reported as OperateType.TIME_OUT.
     */
    private void handleDeclineTimeout(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealDeclineTimeoutMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.TIME_OUT, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.TIME_OUT, videoCallModel);
        }
    }

    /**
     * Reached from call code 5 and reported as OperateType.DECLINE_NOT_SUPPORT.
     */
    private void handleDeclineNotSupport(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealDeclineNotSupportMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.DECLINE_NOT_SUPPORT, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.DECLINE_NOT_SUPPORT, videoCallModel);
        }
    }

    /**
     * Reached from call code 4 and reported as OperateType.DECLINE.
     */
    private void handleDecline(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealDeclineMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.DECLINE, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.DECLINE, videoCallModel);
        }
    }

    /**
     * Reached from call code 3 and reported as OperateType.LEAVE.
     */
    private void handleLeave(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealLeaveMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance().handleVideoOperation(OperateType.LEAVE, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance().reportVideoOperation(OperateType.LEAVE, videoCallModel);
        }
    }

    /**
     * Unlike the other handlers, any intentType other than 1, not only 0, goes to
     * VideoCallController; this is how both 10031 pushes and code-1 call messages start an
     * incoming call. Group calls use handleIncomingInviteRetry and single calls use
     * handleIncomingInvite, both with false.
     */
    private void handleInvite(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealInviteMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance().handleVideoOperation(OperateType.INVITE, videoCallModel);
        } else {
            if (videoCallModel.isGroupCall()) {
                VideoCallController.getInstance().handleIncomingInviteRetry(videoCallModel, false);
            } else {
                VideoCallController.getInstance().handleIncomingInvite(videoCallModel, false);
            }
        }
    }

    /**
     * Reached from call code 10 and reported as OperateType.JOIN.
     */
    private void handleJoin(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealJoinMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance().handleVideoOperation(OperateType.JOIN, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance().reportVideoOperation(OperateType.JOIN, videoCallModel);
        }
    }

    /**
     * Reached from call code 7 and reported as OperateType.DECLINE_OTHER.
     */
    private void handleDeclineOther(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealDeclineOtherMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.DECLINE_OTHER, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.DECLINE_OTHER, videoCallModel);
        }
    }

    /**
     * Reached from call code 11 and reported as OperateType.LEAVE_INTERRUPT.
     */
    private void handleInterrupt(VideoCallModel videoCallModel, int intentType) {
        MusLogger.info("LongConnectManager", "dealInterruptMessage connectedList-> "
                + videoCallModel.getConnectedList()
                + " unconnectedList-> "
                + videoCallModel.getUnConnectedList()
                + " intentType-> "
                + ActionNames.nameOf(intentType));
        if (intentType == 1) {
            ChatSessionManager.getInstance()
                    .handleVideoOperation(OperateType.LEAVE_INTERRUPT, videoCallModel);
        } else if (intentType == 0) {
            ChatSessionManager.getInstance()
                    .reportVideoOperation(OperateType.LEAVE_INTERRUPT, videoCallModel);
        }
    }

    /**
     * The payload is never read: every 60001 push just sets the chat diversion flag to true, and
     * nothing in this class sets it back.
     */
    private void handleRefreshFlag(JSONObject messagePayload) {
        ChatPreferences.getInstance().setChatDiversion(true);
    }

    private void handleSessionReset() {
        // With a standalone config a 60002 push has no effect; otherwise mutual scores are
        // reloaded with a null argument.
        if (!ChatSessionManager.getInstance().getConfig().isStandalone()) {
            UserManager.getInstance().loadMutualScores(null);
        }
    }

    // 单聊、群聊消息的接收回调方法
    @Override
    public void onMessage(InstantMessage message) {
        // Single and group chat messages are converted to the shared payload shape, so they go
        // through the same dispatchMessage switch as every other push.
        MusLogger.info("LongConnectManager", "message = %s", message.toString());
        // 单聊，群聊的相关消息，转成统一的字段去做处理
        Packet packet = new Packet(new MessagePayload(
                InstantMessageData.fromInstantMessage(message)));

        // 消息的分发
        dispatchMessage(packet);
    }

    // 长连接状态变化会掉
    @Override
    public void onSubscriptionChanged(SubscriptionUpdate changeSet) {
        MusLogger.debug("LongConnectManager", "onTopicsRegistered: %s", changeSet);
        // The command sync runs on every subscription change, before the topics are looked at.
        CommandSyncManager.getInstance().sync();
        String[] topics = changeSet.topics;
        if (topics != null && topics.length != 0) {
            // The first non-empty topic containing video-session pauses the video call and
            // returns, so a change set with several such topics pauses only once. A null or empty
            // topic array only triggers the sync.
            for (String topic : topics) {
                if (!TextUtils.isEmpty(topic) && topic.contains("video-session")) {
                    ChatSessionManager.getInstance().pauseVideoCall();
                    return;
                }
            }
        }
    }
}
