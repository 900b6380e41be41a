package com.talnenia.musically.muscenter.service.api;

import android.app.Application;
import android.content.Context;

import com.talnenia.musically.muscenter.module.api.UserModule;
import com.talnenia.musically.musservice.domain.User;

/**
 * The direct-message service of the user module: chat, inbox and search screens, the login to the
 * chat service and the user's relationships.
 */
public interface CenterService extends UserModule {
    void initDirectly(Application app);

    void showChatPage(Context context, String directAccount, String webViewUrl);

    void showSearchDirectlyFriendsPage(Context context, String webViewUrl);

    void showInboxPage(Context context);

    void showProfileForMusically(Context context, long musUserId);

    void refreshUser(User user);

    void loginDirectly();

    void logoutDirectly();
}
