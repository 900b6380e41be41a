package com.talnenia.musically.muscenter.channel;

import android.app.Application;
import android.content.Context;

import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.muscenter.module.api.GoogleModule;
import com.talnenia.musically.muscenter.module.api.LiveModule;
import com.talnenia.musically.muscenter.module.api.UserModule;
import com.talnenia.musically.muscenter.service.api.CenterService;
import com.talnenia.musically.musservice.domain.User;

/**
 * Holds the modules PluginLoader loads from the plugin profiles. The user calls go to the user
 * module; a module that could not be loaded is null and its calls do nothing.
 */
public class ModuleRegistry {
    private static final ModuleRegistry instance = new ModuleRegistry();
    private static UserModule userModule;
    private static LiveModule liveModule;
    private static GoogleModule googleModule;

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public static void setUserModule(UserModule module) {
        userModule = module;
    }

    public static UserModule getUserModule() {
        return userModule;
    }

    public static void setLiveModule(LiveModule module) {
        liveModule = module;
    }

    public static void setGoogleModule(GoogleModule module) {
        googleModule = module;
    }

    public void showChatPage(Context context, String directAccount) {
        if (userModule != null) {
            userModule.showChatPage(context, directAccount);
        }
    }

    public void syncRelationship(User user, UserOperateType type) {
        if (userModule != null) {
            userModule.syncRelationship(user, type);
        }
    }

    /**
     * Sets up the direct-message service when the user module is the center service; its screens
     * need it before they listen for chat events.
     */
    public void initDirectly(Application app) {
        if (userModule instanceof CenterService) {
            ((CenterService) userModule).initDirectly(app);
        }
    }

    /**
     * Logs in to the direct-message service when the user module is the center service.
     */
    public void loginDirectly() {
        if (userModule instanceof CenterService) {
            ((CenterService) userModule).loginDirectly();
        }
    }
}
