package com.talnenia.musically.directly.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.manager.DirectlyManager;
import com.talnenia.musically.directly.manager.DirectlyStatus;
import com.talnenia.musically.directly.manager.DirectlyStatusListener;
import com.talnenia.musically.musservice.direct.DirectRelationApi;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.api.DirectlyAPIService;
import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.ForegroundChecker;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.RetrofitManager;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.SimpleSubscriber;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

/**
 * Helpers of the Easemob direct-message stack: threads, message attributes and texts, and the
 * cached sender profiles.
 */
public class DirectlyChatUtils {

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * MsgSender puts the relationship's encrypt token on a message when the pair has one.
     */
    public static boolean isEncrypted(EMMessage message) {
        return StringHelper.isNotBlank(message.getStringAttribute("encrypt_token", ""));
    }

    /**
     * Loads the SDK's conversation list again, so that messages delivered meanwhile are read.
     */
    public static void refreshAllConversations() {
        EMChatManager.getInstance().loadAllConversations();
    }

    public static boolean isAppInForeground(Context context) {
        return ForegroundChecker.isAppInForeground(context);
    }

    /**
     * A CMD message tells that its sender changed: the cached profile of the sender is fetched
     * and saved again. A failed fetch keeps the cached one.
     */
    public static void onCmdMessageReceived(final EMMessage message) {
        RetrofitManager.getInstance().createService(DirectlyAPIService.class, AppConfig.getDirectUrl())
                .getDirectUserInfo(message.getFrom())
                .subscribe(new SimpleSubscriber<MusResponse<DirectlyUserBean>>() {
                    @Override
                    public void onNext(MusResponse<DirectlyUserBean> response) {
                        if (response.isSuccess() && response.getResult() != null) {
                            DirectlyUserBean bean = response.getResult();
                            DirectUser user = new DirectUser();
                            user.setUserId(bean.getUserId());
                            user.setNickName(bean.getNickName());
                            user.setAvatar(bean.getIcon());
                            user.setDirectName(message.getFrom());
                            DirectUserHelper.saveDirectUser(user);
                        }
                    }
                });
    }

    /**
     * The nickname MsgSender puts on the message; without one, the cached sender's, and last the
     * sender's chat name.
     */
    public static String getMessageUserNickName(EMMessage message) {
        String nickName = message.getStringAttribute("dl_nickname", "");
        if (StringHelper.isNotBlank(nickName)) {
            return nickName;
        }
        DirectUser user = DirectUserHelper.getDirectUserByName(message.getFrom());
        if (user != null && StringHelper.isNotBlank(user.getNickName())) {
            return user.getNickName();
        }
        return message.getFrom();
    }

    /**
     * The line shown for a message in lists and notifications: a text message's text, or the
     * name of what the message carries.
     */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return ContextUtils.app().getString(R.string.picture);
            case FILE:
                return ContextUtils.app().getString(R.string.file);
            default:
                return "";
        }
    }

    /**
     * A stored relationship older than this is fetched again before it is trusted.
     */
    private static final long RELATIONSHIP_STALE_MS = 24L * 60 * 60 * 1000;

    /**
     * Sets up the chat manager and passes the chat connection's changes on to DirectlyManager:
     * 0 is connected, 1 is disconnected.
     */
    public static void initManager(Application app) {
        DirectlyManager.getInstance().init(app);
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                DirectlyManager.getInstance().onConnectionStatusChanged(0);
            }

            @Override
            public void onDisconnected(int error) {
                DirectlyManager.getInstance().onConnectionStatusChanged(1);
            }
        });
    }

    /**
     * Logs the current user in to the chat service. The chat account is the one the direct
     * relation of the user names, and its encrypt token is the password. The status listener hears
     * onRefresh on success and onRefreshUser with the reason when the chat login is refused; a
     * failed request goes to the error callback.
     */
    public static void loginDirectly(final ErrorCallback errorCallback, final DirectlyStatusListener listener) {
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId == null) {
            DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
            errorCallback.onRequestError(new IllegalStateException("no user is logged in"));
            return;
        }
        DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGGING);
        DirectRelationApi.getDirectable(loginUserId, new ResultCallback<ResponseDTO<DirectRelationDTO>>() {
            @Override
            public void onResult(ResponseDTO<DirectRelationDTO> response) {
                if (!response.isSuccess() || response.getResult() == null) {
                    DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
                    listener.onRefreshUser(response.getErrorMsg());
                    return;
                }
                DirectRelationDTO self = response.getResult();
                EMChatManager.getInstance().login(self.getDirectAccount(), self.getEncrypt_token(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_SUCCESS);
                        refreshAllConversations();
                        listener.onRefresh();
                    }

                    @Override
                    public void onError(int code, String message) {
                        DirectlyManager.getInstance().setStatus(DirectlyStatus.LOGIN_FAILED);
                        listener.onRefreshUser(message);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        }, errorCallback);
    }

    /**
     * Logs out of the chat service; the callback hears the result. unbindDeviceToken is kept for
     * the callers: the chat service here has no push binding to drop.
     */
    public static void logoutEasemob(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                DirectlyManager.getInstance().setStatus(DirectlyStatus.IDLE);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(progress, status);
            }
        });
    }

    /**
     * Logs out without telling anyone of the result.
     */
    public static void logoutQuietly(boolean unbindDeviceToken) {
        EMChatManager.getInstance().logout(null);
        DirectlyManager.getInstance().setStatus(DirectlyStatus.IDLE);
    }

    /**
     * Asks the chat service to connect again when the user is logged in but the connection is
     * down.
     */
    public static void reconnectIfNeeded() {
        if (EMChat.getInstance().isLoggedIn() && !EMChatManager.getInstance().isConnected()) {
            DirectlyManager.getInstance().setStatus(DirectlyStatus.CONNECTING);
            EMChatManager.getInstance().forceReconnect();
        }
    }

    /**
     * The conversations with messages whose other side stands in the given relationship to the
     * current user, the newest first. A user the current user follows (flag 2) is a friend; every
     * other user is a stranger.
     */
    public static List<EMConversation> getConversationsByRelationship(ConversationRelationship relationship) {
        List<EMConversation> result = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getAllMsgCount() == 0 || conversation.getLastMessage() == null) {
                continue;
            }
            if (getRelationship(conversation) == relationship) {
                result.add(conversation);
            }
        }
        Collections.sort(result, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long left = lhs.getLastMessage().getMsgTime();
                long right = rhs.getLastMessage().getMsgTime();
                return left == right ? 0 : (left > right ? -1 : 1);
            }
        });
        return result;
    }

    private static ConversationRelationship getRelationship(EMConversation conversation) {
        DirectUser user = DirectUserHelper.getDirectUserByName(conversation.getUserName());
        Long loginUserId = ContextUtils.getLoginUserId();
        if (user != null && loginUserId != null) {
            DirectUserRelationship relationship = DirectUserHelper.getRelationship(loginUserId, user.getUserId());
            if (relationship != null && (relationship.getRelationship() & DirectUser.DLRelationshipIAmFollowingTheUser) != 0) {
                return ConversationRelationship.FOLLOWING;
            }
        }
        return ConversationRelationship.STRANGER;
    }

    /**
     * The unread messages of all conversations in the given relationship.
     */
    public static int getUnreadCount(ConversationRelationship relationship) {
        int count = 0;
        for (EMConversation conversation : getConversationsByRelationship(relationship)) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * The cached avatar of the conversation's other side; without one, the icon its last received
     * message carries.
     */
    public static String getUserAvatar(EMConversation conversation) {
        DirectUser user = DirectUserHelper.getDirectUserByName(conversation.getUserName());
        if (user != null && StringHelper.isNotBlank(user.getAvatar())) {
            return user.getAvatar();
        }
        EMMessage received = getLastMessageOfDirection(conversation, EMMessage.Direct.RECEIVE);
        return received != null ? received.getStringAttribute("dl_icon", "") : "";
    }

    /**
     * The cached nickname of the conversation's other side; without one, the nickname of its last
     * received message, and last the chat name.
     */
    public static String getUserNickName(EMConversation conversation) {
        DirectUser user = DirectUserHelper.getDirectUserByName(conversation.getUserName());
        if (user != null && StringHelper.isNotBlank(user.getNickName())) {
            return user.getNickName();
        }
        EMMessage received = getLastMessageOfDirection(conversation, EMMessage.Direct.RECEIVE);
        return received != null ? getMessageUserNickName(received) : conversation.getUserName();
    }

    /**
     * The newest message of the conversation going the given way, or null.
     */
    public static EMMessage getLastMessageOfDirection(EMConversation conversation, EMMessage.Direct direct) {
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct == direct) {
                return messages.get(i);
            }
        }
        return null;
    }

    public static boolean isImageMessage(EMMessage message) {
        return message != null && message.getType() == EMMessage.Type.IMAGE;
    }

    public static boolean isRelationshipStale(DirectUserRelationship relationship) {
        return relationship == null
                || System.currentTimeMillis() - relationship.getLastUpdatedTime() > RELATIONSHIP_STALE_MS;
    }

    /**
     * Whether the current user's stored relationship to the user is missing or too old.
     */
    public static boolean isRelationshipStaleById(long userId) {
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId == null) {
            return true;
        }
        return isRelationshipStale(DirectUserHelper.getRelationship(loginUserId, userId));
    }

    /**
     * Fetches the current user's direct relation to the user and stores it. A failed request keeps
     * the stored one.
     */
    public static void refreshRelationship(long userId) {
        DirectRelationApi.getDirectable(userId, new ResultCallback<ResponseDTO<DirectRelationDTO>>() {
            @Override
            public void onResult(ResponseDTO<DirectRelationDTO> response) {
                if (response.isSuccess() && response.getResult() != null) {
                    saveDirectRelation(response.getResult());
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores the relation as the current user's relationship and its user as the cached profile of
     * its chat account.
     */
    public static void saveDirectRelation(DirectRelationDTO dto) {
        DirectUserRelationship relationship = DirectUserRelationship.fromDTO(ContextUtils.getLoginUserId(), dto);
        DirectUserHelper.saveRelationship(relationship);
        DirectUser user = new DirectUser();
        user.setUserId(dto.getUserId() != null ? dto.getUserId() : DirectUser.INVALID_USER_ID);
        user.setNickName(dto.getNickName());
        user.setAvatar(dto.getIcon());
        user.setDirectName(dto.getDirectAccount());
        DirectUserHelper.saveDirectUser(user);
    }

    /**
     * Brings the stored relationship to the user in step with an operation the current user did:
     * a follow sets flag 2 at once, an unfollow clears it; every operation then fetches the
     * relation again.
     */
    public static void applyUserOperation(User user, UserOperateType type) {
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId == null) {
            return;
        }
        DirectUserRelationship relationship = DirectUserHelper.getRelationship(loginUserId, user.getUserId());
        if (relationship != null) {
            if (type == UserOperateType.FOLLOW) {
                relationship.setRelationship(relationship.getRelationship() | DirectUser.DLRelationshipIAmFollowingTheUser);
                DirectUserHelper.saveRelationship(relationship);
            } else if (type == UserOperateType.UN_FOLLOW) {
                relationship.setRelationship(relationship.getRelationship() & ~DirectUser.DLRelationshipIAmFollowingTheUser);
                DirectUserHelper.saveRelationship(relationship);
            }
        }
        refreshRelationship(user.getUserId());
    }

    /**
     * Copies the follow state of a freshly loaded user into the stored relationship to that user.
     */
    public static void updateRelationshipFromUser(User user) {
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId == null) {
            return;
        }
        DirectUserRelationship relationship = DirectUserHelper.getRelationship(loginUserId, user.getUserId());
        if (relationship != null) {
            int flags = relationship.getRelationship();
            if (user.isFollowed()) {
                flags |= DirectUser.DLRelationshipIAmFollowingTheUser;
            } else {
                flags &= ~DirectUser.DLRelationshipIAmFollowingTheUser;
            }
            relationship.setRelationship(flags);
            relationship.setLastUpdatedTime(System.currentTimeMillis());
            DirectUserHelper.saveRelationship(relationship);
        }
    }

    /**
     * A sent image from its local file.
     */
    public static void loadLocalImage(EMMessage message, int width, int height, SimpleDraweeView imageView) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        FrescoImageHelper.loadResizedAutoRotate(Uri.fromFile(new File(body.getLocalUrl())), width, height, imageView);
    }

    /**
     * A received image at full size; the listener hears when it is set or fails. The chat service
     * keeps a delivered image in the body's file.
     */
    public static void loadRemoteImage(EMMessage message, int width, int height, SimpleDraweeView imageView,
                                       ControllerListener listener) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        File file = new File(body.getLocalUrl());
        Uri uri = file.exists() ? Uri.fromFile(file) : Uri.parse(body.getRemoteUrl());
        FrescoImageHelper.loadUriFull(uri, imageView, width, height, false, listener);
    }

    /**
     * A received image scaled down for a chat row. False when the image is not on the device yet,
     * so nothing was loaded.
     */
    public static boolean loadThumbnailImage(EMMessage message, int width, int height, SimpleDraweeView imageView) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        File file = new File(body.getLocalUrl());
        if (!file.exists()) {
            return false;
        }
        FrescoImageHelper.loadResizedAutoRotate(Uri.fromFile(file), width, height, imageView);
        return true;
    }

    /**
     * Plays the musicals from the first one.
     */
    public static void openVideoPlayer(Context context, ArrayList<Long> musicalIds) {
        AppNavigator.openMusicalPlay(context, musicalIds, 0, null);
    }
}
