package com.talnenia.musically.directly.utils;

import android.content.Context;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talnenia.musically.common.config.AppConfig;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.musservice.directlydomain.DirectUser;
import com.talnenia.musically.network.retrofitmodel.api.DirectlyAPIService;
import com.talnenia.musically.network.retrofitmodel.response.DirectlyUserBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.ForegroundChecker;
import app.media.RetrofitManager;
import app.media.SimpleSubscriber;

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
}
