package com.talnenia.musically.muscenter.module.api;

import android.content.Context;

import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.muscenter.channel.MusicCenterModule;
import com.talnenia.musically.musservice.domain.User;

/**
 * The user module: chat with a user and keep relationships in step.
 */
public interface UserModule extends MusicCenterModule {
    void showChatPage(Context context, String directAccount);

    void syncRelationship(User user, UserOperateType type);
}
